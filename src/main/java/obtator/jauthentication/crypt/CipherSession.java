/*
 * Runs the client side of a Diffie-Hellman key exchange whose server reply arrives as one
 * separator-delimited text message. The constructor makes a time-stamped 32-byte client random and
 * a key pair over a fixed group. authenticate then decodes the server values and certificate
 * chain, checks the chain, and derives the pre-master secret, a 48-byte master secret and a
 * 104-byte key block through a TLS 1.0 style MD5/SHA1 PRF. The key block is the shared result that
 * isReady and getKeyBlock expose, and setKeyBlock can install one directly instead. setEnabled has
 * to be called before authenticate, because it picks which issuer prefix the certificate checks
 * accept.
 */
package obtator.jauthentication.crypt;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jutils.crypt.HexCodec;
import obtator.jauthentication.AuthConstants;
import obtator.jauthentication.ByteCodec;
import obtator.jclient.login.Launcher2;
import obtator.jconnection.ssl.SslCertificateValidity;
import obtator.jutils.StringUtils;
import obtator.jutils.Log2;

/**
 * Cipher context that verifies the server certificate chain and derives
 * the session key block from a Diffie-Hellman key exchange.
 */
class CipherSession implements CryptContext {

    /**
     * Fixed group modulus and generator for both the client and the server public values; every
     * modPow in this class is reduced by this modulus.
     */
    private static final BigInteger modulus =
            new BigInteger("167609434410335061345139523764350090260135525329813904557420930309800865859473551531551523800013916573891864789934747039010546328480848979516637673776605610374669426214776197828492691384519453218253702788022233205683635831626913357154941914129985489522629902540768368409482248290641036967659389658897350067939");
    private static final BigInteger generator = new BigInteger("2");

    private static final int MD5_LENGTH = 16;
    static final int KEY_LENGTH = 16;
    static final int MAC_SECRET_LENGTH = 20;
    static final int IV_LENGTH = 16;
    private static final int BITS_PER_BYTE = 8;
    private static final int RANDOM_LENGTH = 32;
    /**
     * The leading bytes of the client random come from the clock; the other 28 of the
     * RANDOM_LENGTH bytes are random.
     */
    private static final int TIME_LENGTH = 4;
    /**
     * setKeyBlock rejects any other length, and deriveKeyBlock fills exactly this many bytes; 104
     * equals 2 × (MAC_SECRET_LENGTH + KEY_LENGTH + IV_LENGTH) = 2 × 52.
     */
    private static final int KEY_BLOCK_LENGTH = 104;
    private static final int MASTER_SECRET_LENGTH = 48;
    private static final String MASTER_SECRET_LABEL = "master secret";
    private static final String KEY_EXPANSION_LABEL = "key expansion";
    /**
     * Prefixes are compared with startsWith against the DN text from getName, so the trailing
     * comma and space must match as well.
     */
    private static final String PROD_CERT_ISSUER = "CN=prod.auth.example, ";
    private static final String TEST_CERT_ISSUER = "CN=test.auth.example, ";

    private final int version;

    /**
     * The client random, fixed for the object's lifetime and reused by both derive steps.
     */
    private final BigInteger nonce;
    private final BigInteger privateExponent;
    /**
     * generator^privateExponent mod modulus; it is the value handed out by getExponent.
     */
    private final BigInteger publicValue;

    /**
     * Filled in order by parseCertificateMessage, each value derived from the earlier ones; a
     * failed attempt can leave some of them set.
     */
    private byte[] serverParams;
    private byte[] serverBase;
    private byte[] signature;
    private byte[] preMasterSecret;
    private byte[] masterSecret;
    private byte[] keyBlock;

    /**
     * Stays null until authenticate or setKeyBlock runs; both set FAILED before doing any work.
     */
    private AuthResult state;
    private boolean testMode;

    @Override
    public int getKeyBits() {
        return version;
    }

    @Override
    public boolean isReady() {
        // A fresh object has both fields null, and keyBlock is only assigned after state is
        // non-null, so checking keyBlock first keeps isSuccess from running on null.
        if (keyBlock == null) {
            return false; // keyBlock may be non-initialized null !
        }
        return state.isSuccess();
    }

    @Override
    public BigInteger getModulus() {
        return nonce;
    }

    @Override
    public BigInteger getExponent() {
        return publicValue;
    }

    byte[] getKeyBlock() {
        return keyBlock;
    }

    @Override
    public void setEnabled(boolean enable) {
        testMode = enable;
    }

    public CipherSession(int version) {

        this.version = version;
        nonce = generateNonce();
        privateExponent = new BigInteger(256, ByteCodec.random);
        // The peer raises this value to its own secret, and computePreMasterSecret raises the
        // peer's value to privateExponent, so both sides reach the same shared number.
        publicValue = generator.modPow(privateExponent, modulus);
    }

    public void setKeyBlock(byte[] keyBlock) {
        // FAILED is set before the length check, so a wrong-length block makes isReady false even
        // if an earlier key block is still stored.
        state = AuthResult.FAILED;
        int length = keyBlock.length;
        if (length != KEY_BLOCK_LENGTH) {
            Log2.error("Error: wrong keyBlock length");
            return;
        }
        // Copies the caller's array, so later changes by the caller can't alter the stored key.
        this.keyBlock = new byte[length];
        System.arraycopy(keyBlock, 0, this.keyBlock, 0, KEY_BLOCK_LENGTH);
        state = AuthResult.SUCCESS;
    }

    private static BigInteger generateNonce() {
        byte[] nonceValue = new byte[RANDOM_LENGTH];
        int seconds = (int) (System.currentTimeMillis() / 1000);
        // Writes the time in seconds big-endian into bytes 0..3: bits runs 24, 16, 8, 0, so
        // seconds 0x01020304 gives 01 02 03 04.
        for (int i = 0, bits = 24; i < TIME_LENGTH; ++i, bits -= BITS_PER_BYTE) {
            nonceValue[i] = (byte) (0xFF & (seconds >> bits));
        }
        // toByteArray of a 224-bit number can have a sign byte or fewer than 28 bytes, so the
        // bytes are trimmed and then resized to exactly 28 before copying.
        byte[] rand = new BigInteger(224, ByteCodec.random).toByteArray();
        rand = ByteCodec.trimLeadingZeros(rand);
        rand = ByteCodec.resize(rand, 28);
        System.arraycopy(rand, 0, nonceValue, TIME_LENGTH, 28);//first 4 bytes are time bytes
        // The bytes are read as signed two's complement, and toByteArray can later give fewer than
        // 32 bytes, which is why both derive methods trim and resize the nonce back to
        // RANDOM_LENGTH.
        return new BigInteger(nonceValue);
    }

    @Override
    public AuthResult authenticate(String text) {

        // If parseCertificateMessage throws, the finally block still sees a non-null FAILED state
        // to log, and the exception then propagates.
        state = AuthResult.FAILED;
        try {
            state = parseCertificateMessage(text);
        } finally {
            if (state.isSuccess()) {
                Log2.info("CipherContext initialization successed.");
            } else {
                Log2.info("CipherContext initialization failed.");
            }
        }
        return state;
    }

    private AuthResult parseCertificateMessage(String text) {
        byte[] data;
        try {
            // Expected tokens in order: base64 server random, base64 server public value, base64
            // signature, a certificate count, then that many base64 certificates; a missing token
            // throws and is caught below as UNKNOWN.
            StringTokenizer tokenizer = new StringTokenizer(text, AuthConstants.MESSAGE_SEPARATOR);
            String string;

            string = tokenizer.nextToken();
            serverParams = ByteCodec.fromBase64(string);
            string = tokenizer.nextToken();
            serverBase = ByteCodec.fromBase64(string);
            string = tokenizer.nextToken();
            signature = ByteCodec.fromBase64(string);

            string = tokenizer.nextToken();
            // A negative count makes the ArrayList constructor throw, which ends as UNKNOWN; a
            // count of zero gives an empty chain that validateCertChain rejects.
            int numCerts = Integer.parseInt(string);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            List<X509Certificate> certChain = new ArrayList<X509Certificate>(numCerts);

            for (int i = 0; i < numCerts; i++) {
                string = tokenizer.nextToken();
                data = ByteCodec.fromBase64(string);
                Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(data));
                certChain.add((X509Certificate) cert);
            }
            AuthResult result = validateCertChain(certChain);
            if (!result.isSuccess()) {
                return result;
            }
        } catch (Exception ex) {
            Log2.warning("CipherContext error while initialization from msg: " + ex.getMessage());
            return AuthResult.UNKNOWN;
        }
        // Runs only after the chain checks pass; each step feeds the next, so the order
        // pre-master, master, key block can't change.
        boolean success = computePreMasterSecret();
        if (!success) {
            Log2.error("CipherContext error while initialization from msg: generatePreMasterSecret");
            return AuthResult.UNKNOWN;
        }
        // A new zero-filled array is needed because pseudoRandomFunction XORs into its result
        // rather than assigning it; the same holds for keyBlock below.
        masterSecret = new byte[MASTER_SECRET_LENGTH];
        success = deriveMasterSecret(masterSecret);
        if (!success) {
            Log2.error("CipherContext error while initialization from msg: generateMasterSecret");
            return AuthResult.UNKNOWN;
        }
        keyBlock = new byte[KEY_BLOCK_LENGTH];
        success = deriveKeyBlock(keyBlock);
        if (!success) {
            Log2.error("CipherContext error while initialization from msg: generateKeyBlock");
            return AuthResult.UNKNOWN;
        }
        return AuthResult.SUCCESS;
    }

    private boolean computePreMasterSecret() {
        // Going through hex makes the bytes read as an unsigned big-endian number, so a first byte
        // of 0x80 or higher doesn't turn the value negative.
        BigInteger sb = new BigInteger(HexCodec.toHexString(serverBase), 16);
        BigInteger pms = sb.modPow(privateExponent, modulus);
        byte[] b = pms.toByteArray();
        // Leading zero bytes, such as the sign byte toByteArray adds when the top bit is set, are
        // dropped so the secret's length follows its magnitude.
        preMasterSecret = ByteCodec.trimLeadingZeros(b);
        return true;
    }

    private AuthResult validateCertChain(List<X509Certificate> certificates) {
        int certCount = certificates.size();
        if (certCount == 0) {
            return AuthResult.UNKNOWN;
        }
        for (int i = 0; i < certCount; i++) {
            X509Certificate cert = certificates.get(i);
            String msg = "cert #" + i + " subject:" + cert.getSubjectX500Principal().getName()
                    + "\tissuer:" + cert.getIssuerX500Principal().getName()
                    + "\tnotBefore:" + Launcher2.formatLondonTime(cert.getNotBefore())
                    + "\tnotAfter:" + Launcher2.formatLondonTime(cert.getNotAfter());
            Log2.info(msg);

        }
        String algorithm = "SHA1withRSA";
        try {
            // The first certificate's key is used with SHA1withRSA; any exception while creating
            // or running the verifier becomes UNKNOWN.
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(certificates.get(0).getPublicKey());
            verifier.verify(signature);
        } catch (Exception e) {
            Log2.error("signature verification failed: " + e.getMessage());
            return AuthResult.UNKNOWN;
        }
        // Three certificates are needed: the first, a second checked by name and by signature, and
        // a last one used as the trust anchor.
        if (certCount < 3) {
            Log2.error("Error: too short cert chain");
            return AuthResult.UNKNOWN;
        }

        // Only the first certificate's dates are checked here; non-OK results are mapped through
        // AuthResult.fromValidity rather than UNKNOWN.
        SslCertificateValidity validity = SslCertificateValidity.evaluateValidity(certificates.get(0));
        String msg;
        msg = "Current time is: " + Launcher2.formatLondonTime(new Date());
        Log2.info(msg);

        if (validity != SslCertificateValidity.OK) {
            switch (validity) {
                case NOT_YET_VALID:
                    Log2.error("Error: first cert is not yet valid");
                    break;
                case EXPIRED:
                    Log2.error("Error: first cert is expired");
                    break;
                default:
                    break;
            }
            return AuthResult.fromValidity(validity);
        }

        String issuerName = certificates.get(0).getIssuerDN().getName();
        // testMode picks the expected prefix; a name carrying the other mode's prefix gets its own
        // log line but returns UNKNOWN like any other mismatch.
        String issuerPrefix = testMode ? TEST_CERT_ISSUER : PROD_CERT_ISSUER;
        if (!issuerName.startsWith(issuerPrefix)) {
            issuerName = certificates.get(0).getIssuerDN().getName();
            String mixedIssuerPrefix = testMode ? PROD_CERT_ISSUER : TEST_CERT_ISSUER;
            if (issuerName.startsWith(mixedIssuerPrefix)) {
                Log2.error("Error: the first cert is invalid, test and production mixed.");
                return AuthResult.UNKNOWN;
            }
            Log2.error("Error: the first cert is invalid");
            return AuthResult.UNKNOWN;
        }
        try {
            // verify throws when the first certificate was not signed with the second one's key.
            certificates.get(0).verify(certificates.get(1).getPublicKey());
        } catch (Exception e) {
            Log2.error("Error: first was not signed with second: " + e.getMessage());
            return AuthResult.UNKNOWN;
        }
        X509Certificate secondCert = certificates.get(1);
        String subjectName = secondCert.getSubjectDN().getName();
        // The second certificate's subject must carry the same prefix the first one's issuer was
        // checked against, tying the signer to it by name as well as by key.
        String subjectPrefix = testMode ? TEST_CERT_ISSUER : PROD_CERT_ISSUER;
        if (!subjectName.startsWith(subjectPrefix)) {
            subjectName = certificates.get(1).getSubjectDN().getName();
            String mixedSubjectPrefix = testMode ? PROD_CERT_ISSUER : TEST_CERT_ISSUER;
            if (subjectName.startsWith(mixedSubjectPrefix)) {
                Log2.error("Error: the second cert is invaid, test and production mixed");
                return AuthResult.UNKNOWN;
            }
            Log2.error("Error: the second cert is invaid");
            return AuthResult.UNKNOWN;
        }
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // interCerts holds certificates 1..n-1 and the loop stops before its last entry, so
            // the path is 1..n-2 and the last certificate serves only as the anchor; with three
            // certificates the path is just the second one.
            List<X509Certificate> interCerts = certificates.subList(1, certCount);
            List<Certificate> certList = new ArrayList<Certificate>();

            // intermediate certificates in chain order, excluding the root
            for (int i = 0; i < interCerts.size() - 1; ++i) {
                Certificate cert = interCerts.get(i);
                certList.add(cert);
            }
            CertPath caCert = certFactory.generateCertPath(certList);
            X509Certificate root = certificates.get(certCount - 1);
            TrustAnchor anchor = new TrustAnchor(root, null);
            PKIXParameters params = new PKIXParameters(Collections.singleton(anchor));
            // With revocation off, PKIX checks signatures, names and validity dates along the path
            // up to the anchor only.
            params.setRevocationEnabled(false);
            CertPathValidator validator = CertPathValidator.getInstance("PKIX");
            validator.validate(caCert, params);
        } catch (Exception e) {
            Log2.error("Error: chain verification failed: " + e.getMessage());
            return AuthResult.UNKNOWN;
        }
        return AuthResult.SUCCESS;
    }

    private boolean deriveMasterSecret(byte[] masterSecret) {
        byte[] secret = preMasterSecret;
        byte[] label = MASTER_SECRET_LABEL.getBytes();
        // Both randoms are forced to 32 bytes, with the client random passed first and the server
        // random second.
        byte[] clientRandom = ByteCodec.resize(ByteCodec.trimLeadingZeros(nonce.toByteArray()), RANDOM_LENGTH);
        byte[] serverRandom = ByteCodec.resize(serverParams, RANDOM_LENGTH);
        return pseudoRandomFunction(secret, label, clientRandom, serverRandom, masterSecret);
    }

    private boolean deriveKeyBlock(byte[] keyBlock) {
        byte[] secret = masterSecret;
        byte[] label = KEY_EXPANSION_LABEL.getBytes();
        // Same seeds as the master secret, but keyed by the master secret with the key expansion
        // label.
        byte[] clientRandom = ByteCodec.resize(ByteCodec.trimLeadingZeros(nonce.toByteArray()), RANDOM_LENGTH);
        byte[] serverRandom = ByteCodec.resize(serverParams, RANDOM_LENGTH);
        return pseudoRandomFunction(secret, label, clientRandom, serverRandom, keyBlock);
    }

    protected static boolean pseudoRandomFunction(byte[] secret, byte label[], byte[] random1, byte[] random2, byte[] result) {
        // The digests are never fed data; hmacExpand uses them only for their algorithm name and
        // output length.
        MessageDigest[] digests = new MessageDigest[2];
        try {
            digests[0] = MessageDigest.getInstance("MD5");
            digests[1] = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
        // The secret splits into halves that overlap by one byte when its length is odd: len 5
        // gives half 2 and partLength 3, so MD5 gets bytes 0..2 and SHA1 bytes 2..4.
        int len = secret.length;
        int half = len / 2;
        // b is reused for both halves; each hmacExpand call rewrites all result.length bytes of
        // it.
        byte[] b = new byte[result.length];

        // each half of the secret is expanded with its own digest, the outputs are XORed into result
        for (int part = 0; part < 2; ++part) {
            int partLength = half + (len & 1);
            byte[] secretPart = new byte[partLength];
            System.arraycopy(secret, part * half, secretPart, 0, partLength);
            boolean expanded = hmacExpand(digests[part], secretPart, label, random1, random2, b);
            if (!expanded) {
                return false;
            }

            // result has to start zeroed, as the callers' new arrays do, because each half is
            // XORed in rather than assigned.
            for (int i = 0; i < result.length; ++i) {
                result[i] ^= b[i];
            }
        }

        return true;
    }

    private static Mac createHmac(MessageDigest digest, byte[] key) throws Exception {
        Mac mac;
        // getAlgorithm reports the name given to getInstance, so these strings have to match those
        // in pseudoRandomFunction; any other name throws, and hmacExpand turns that into false.
        if ("MD5".equals(digest.getAlgorithm())) {
            mac = Mac.getInstance("HMACMD5");
        } else {
            if (!"SHA1".equals(digest.getAlgorithm())) {
                throw new Exception("Unexected digest algorithm:" + digest.getAlgorithm());
            }

            mac = Mac.getInstance("HMACSHA1");
        }

        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
        return mac;
    }

    private static boolean hmacExpand(MessageDigest digest, byte[] secret, byte[] label, byte[] seed1, byte[] seed2, byte[] result) {
        boolean succeeded = false;
        try {

            if (digest == null) {
                return succeeded;
            }
            if (StringUtils.isEmpty(result)) {
                return succeeded;
            }

            byte[] workBlock = new byte[64];
            int digestLength = digest.getDigestLength();
            int remaining = result.length;
            int offset = 0;
            Mac mac = createHmac(digest, secret);
            createHmac(digest, secret);
            mac.update(label);
            mac.update(seed1);
            mac.update(seed2);
            // A(1) = HMAC(secret, label + seed)
            byte[] chainValue = mac.doFinal();
            int chainLength = chainValue.length;

            // Each pass computes output = HMAC(secret, A(i) + label + seed1 + seed2) and next =
            // HMAC(secret, A(i)), which becomes A(i+1).
            while (true) {
                Mac output = createHmac(digest, secret);
                output.update(chainValue, 0, chainLength);
                Mac next = createHmac(digest, secret);
                next.update(chainValue, 0, chainLength);
                output.update(label);
                output.update(seed1);
                output.update(seed2);
                // Full chunks are copied while more than one digest length remains, and the last
                // pass copies only what is left: for 48 bytes, MD5 goes 48→32→16, then 16, while
                // SHA1 goes 48→28→8 and uses 8 of its last 20 bytes.
                if (remaining > digestLength) {
                    byte[] chunk = output.doFinal();
                    int chunkLength = chunk.length;
                    System.arraycopy(chunk, 0, result, offset, chunkLength);
                    offset += chunkLength;
                    remaining -= chunkLength;
                    chainValue = next.doFinal();
                    chainLength = chainValue.length;
                    continue;
                }
                byte[] chunk = output.doFinal();
                System.arraycopy(chunk, 0, result, offset, remaining);
                break;
            }
        } catch (Exception e) {
            return succeeded;
        }
        succeeded = true;
        return succeeded;
    }
}
