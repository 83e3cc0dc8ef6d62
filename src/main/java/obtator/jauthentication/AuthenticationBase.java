package obtator.jauthentication;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jutils.Tokenizer;

/**
 * Shared part of the authentication handlers: the frame header length and the NS_AUTH_START
 * parameters. The parameter string is split at paramSeparator:
 * authState,authType,options,pc,demoUser,tradingMode[,tokenId...]
 * authState 0 = packet challenge (1690..1693), 1 = XYZ messages; authType packs the nibbles that
 * AuthConfig(int) reads; options bit 1 long password allowed, 2 token login offered, 4 token login
 * forced; pc in hex; "-" marks an empty field; each tokenId in TokenId.getId() form.
 */
public abstract class AuthenticationBase {
    private static final Logger logger = LogManager.getLogger(AuthenticationBase.class);

    // "#%#%" marker and the 4-byte payload length in front of every frame.
    protected static final int headerLength = AuthConstants.HEADER_SIZE;

    protected static final String paramSeparator = ",";

    static final String EMPTY_FIELD = "-";

    private final AuthenticationType authMode;

    protected AuthenticationBase(AuthenticationType authMode) {
        this.authMode = authMode;
    }

    public static Logger getLogger() {
        return logger;
    }

    // Lenient int parse: blank or malformed text gives 0.
    public static int parseInt(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public AuthenticationType getAuthMode() {
        return authMode;
    }

    private static String next(Tokenizer params) {
        if (!params.hasMoreTokens()) {
            return null;
        }
        String token = params.nextToken();
        return EMPTY_FIELD.equals(token) ? null : token;
    }

    protected AuthConfig getProtocolFor(int protocolVersion, Tokenizer params) {
        return new AuthConfig(parseInt(next(params)));
    }

    protected void applyAuthParams(int protocolVersion, Tokenizer params, AuthConfig config) {
        int options = parseInt(next(params));
        config.setAllowLongPwd((options & 1) != 0);
        config.setTokenLoginOffered((options & 2) != 0);
        config.setTokenLoginForced((options & 4) != 0);
    }

    protected BigInteger extractPc(int protocolVersion, Tokenizer params) {
        String pc = next(params);
        try {
            return pc == null ? null : new BigInteger(pc, 16);
        } catch (NumberFormatException e) {
            logger.warn("Bad pc in NS_AUTH_START: {}", pc);
            return null;
        }
    }

    protected void notifyAuthParams(int protocolVersion, Tokenizer params, AuthConfig config, AuthHandler handler) {
        config.setDemoUser(next(params));
        config.setTradingMode(next(params));
        List<TokenId> preferences = new ArrayList<TokenId>();
        String token;
        while ((token = next(params)) != null) {
            preferences.add(TokenId.parse(token));
        }
        config.setTokenPreferences(preferences);
        logger.info("Auth params version {}: {}", protocolVersion, config);
    }

    protected void startAuthentication(int connectionId, int protocolVersion, AuthConfig params, BigInteger pc,
            AuthCompletion authCompletion, TokenType tokenType) {
        logger.info("Starting authentication: version={} tokenType={}", protocolVersion, tokenType);
        dispatchAuthentication(connectionId, protocolVersion, params, pc, authCompletion);
    }

    protected abstract void dispatchAuthentication(int connectionId, int protocolVersion, AuthConfig params,
            BigInteger pc, AuthCompletion authCompletion);

    protected abstract void reportError(int connectionId, String errorMsg, Exception e);

    protected void reportError(int connectionId, String errorMsg) {
        reportError(connectionId, errorMsg, null);
    }
}
