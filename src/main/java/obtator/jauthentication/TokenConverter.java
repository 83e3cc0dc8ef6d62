/*
 * Derives a session token of another type from an existing one by hashing its value together with
 * a prefix built from the current connection id. Each convert method accepts one source type: SOFT
 * for RST and TST, and TST for SOFT. Any other input is returned unchanged after a warning. The
 * new value is a SHA-1 digest over the prefix bytes followed by the token value bytes, and
 * abbreviate keeps logged values short.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.login.LoginLauncher;

public class TokenConverter {
	private static final Logger LOG = LogManager.getLogger(TokenConverter.class);;

	private TokenConverter() {
	}

	public static SessionToken convertToRst(SessionToken stToken) {
		// A null token fails at once with a NullPointerException.
		Objects.requireNonNull(stToken, "stToken is null");
		// convert soft tokens
		if (TokenType.SOFT.equals(stToken.getType())) {
			BigInteger tag = stToken.getValue();
			// The RST prefix is the connection id alone, while TST and ST append their type name,
			// so the three conversions of one value give different digests.
			String prefix = tokenPrefix("");
			LOG.info("Converting ST token to RST [token={},prefix={}]...", new Object[]{abbreviate(tag), prefix});
			return new SessionToken(digestToken(prefix, tag), TokenType.TWSRO);
		}
		LOG.warn("Couldn't convert ST token to RST: tokenType={}.", new Object[]{stToken.getType()});
		return stToken;
	}

	public static SessionToken convertToTst(SessionToken stToken) {
		Objects.requireNonNull(stToken, "stToken is null");
		// convert soft tokens
		if (TokenType.SOFT.equals(stToken.getType())) {
			BigInteger tag = stToken.getValue();
			String prefix = tokenPrefix("TST");
			LOG.info("Converting ST token to TST [token={},prefix={}]...", new Object[]{abbreviate(tag), prefix});
			return new SessionToken(digestToken(prefix, tag), TokenType.TST);
		}
		LOG.warn("Couldn't convert ST token to TST: tokenType={}.", new Object[]{stToken.getType()});
		return stToken;
	}

	public static SessionToken convertToSoft(SessionToken tstToken) {
		Objects.requireNonNull(tstToken, "tstToken is null");
		// convert TST tokens
		if (TokenType.TST.equals(tstToken.getType())) {
			BigInteger tag = tstToken.getValue();
			String prefix = tokenPrefix("ST");
			LOG.info("Converting TST token to ST [token={},prefix={}]...", new Object[]{abbreviate(tag), prefix});
			return new SessionToken(digestToken(prefix, tag), TokenType.SOFT);
		}
		LOG.warn("Couldn't convert TST token to ST: tokenType={}.", new Object[]{tstToken.getType()});
		return tstToken;
	}

	public static String abbreviate(BigInteger tag) {
		// Logs only the first five hex digits, e.g. the value 0x1a2b3c4d5e prints as 1a2b3XXXXX..,
		// and a null value prints NULL.
		return tag != null ? tag.toString(16).substring(0, 5) + "XXXXX.." : "NULL";
	}

	private static String tokenPrefix(String tokenPrefix) {
		return LoginLauncher.getConnection().getId().toString() + tokenPrefix;
	}

	private static BigInteger digestToken(String prefix, BigInteger tag) {
		BigInteger digest = null;
		try {
			// If SHA-1 is unavailable the exception is logged and null is returned, and the
			// converted token is then built with a null value.
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			// Prefix and token value are each fed as BigInteger byte arrays passed through
			// trimLeadingZeros, prefix first; swapping the order would change the digest.
			sha1.update(ByteCodec.trimLeadingZeros(new BigInteger(1, prefix.getBytes(StandardCharsets.US_ASCII))
			        .toByteArray()));
			sha1.update(ByteCodec.trimLeadingZeros(tag.toByteArray()));
			// The 20-byte digest is read as a non-negative number.
			digest = new BigInteger(1, sha1.digest());
		} catch (NoSuchAlgorithmException e) {
			LOG.catching(e);
		}
		return digest;
	}
}
