/*
 * Keeps the client-side state of one authentication run: the credentials, the farm and auto-auth
 * flags, the password and soft token counts taken from an AuthConfig, the chosen auth mode, token
 * sub type and serial, the SRP values, the session token and the keys. start clears started and
 * authenticated and calls startAuthentication, which sends a soft token message when softLevel is
 * nonzero. Otherwise it sends a password message when pwdAttempts is nonzero, and with both at
 * zero it hands off to runAuthMode. authenticate zeroes both counts and goes straight to
 * runAuthMode. runAuthMode lets the read-only launch controller take the login first, then picks a
 * message by authMode. The paths described below are those taken when Flags.getFlags() returns
 * null.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.util.List;

import obtator.jclient.login.LoginCredentials;
import obtator.jutils.CollectionUtils;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public class AuthenticationProtocol {
    /**
     * Same value as the literal that buildTokenSubType compares tokenSubTypeCode against.
     */
    public static final int SUB_TYPE_THRESHOLD = 15;
    private final LoginCredentials login;
    private final boolean isFarm;
    /**
     * Written by both setLiveUser and setLongPwdAllowed; passed to
     * LoginCredentials.getLimitedPassword.
     */
    private boolean liveUser;
    private final boolean autoAuth;
    private int authMode;
    /**
     * Token sub type sent with auth mode 5; buildTokenSubType puts it in front of the trimmed
     * serial.
     */
    private int tokenSubType;
    private int tokenSubTypeCode;
    /**
     * When nonzero, startAuthentication begins with a soft token message.
     */
    private int softLevel;
    private String tokenSerial;
    private boolean authenticated;
    private boolean started;
    /**
     * When nonzero and softLevel is 0, startAuthentication begins with a password message; it is
     * also the first gate in isConfigSelectionRequired.
     */
    private int pwdAttempts;
    private byte[] encKey;
    private byte[] macKey;
    private String accountName;
    private List<TokenId> authConfigs;
    /**
     * SRP values that callers set and read; this class only stores them.
     */
    private BigInteger srpN;
    private BigInteger srpG;
    private BigInteger srpA;
    private BigInteger srpB;
    private BigInteger srpK;
    private BigInteger srpM1;
    /**
     * Decides needsLoginPrompt and hasPermToken; updateSessionTokenForSimulatedTrading can replace
     * it.
     */
    private SessionToken sessionToken;
    private BigInteger srpS;
    private boolean ready;

    private int protocolVersion;
    private BigInteger pc;
    private List<TokenId> tokenPreferences;
    private boolean tokenLoginOffered;
    private boolean tokenLoginForced;
    private boolean readOnlyRequested;

    public int getProtocolVersion() {
        return this.protocolVersion;
    }

    public void setProtocolVersion(final int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    // The NS protocol version stands for the server state: 36 and up offer SMS delivery.
    public int getState() {
        return this.protocolVersion;
    }

    public BigInteger getPc() {
        return this.pc;
    }

    public void setPc(final BigInteger pc) {
        this.pc = pc;
    }

    public void setTokenPreferences(final List<TokenId> tokenPreferences) {
        this.tokenPreferences = tokenPreferences;
    }

    // The token used last is preferred when the server lists preferences and no token login is forced.
    public boolean shouldUseLastToken() {
        return !this.tokenLoginForced && !CollectionUtils.isEmpty(this.tokenPreferences);
    }

    public void setTokenLoginOffered(final boolean tokenLoginOffered) {
        this.tokenLoginOffered = tokenLoginOffered;
    }

    public void setTokenLoginForced(final boolean tokenLoginForced) {
        this.tokenLoginForced = tokenLoginForced;
    }

    public void setLongPwdAllowed(final boolean longPwdAllowed) {
        this.liveUser = longPwdAllowed;
    }

    // Password attempts and soft token level come from the NS_AUTH_START auth type; the second
    // factors offered are the server's token list, else the auth type's own config.
    public void setAuthOptions(final AuthConfig config) {
        // Example: a preference list [A, B] wins over configs [C], while an empty preference list
        // falls back to [C].
        this.authConfigs = CollectionUtils.isEmpty(config.getTokenPreferences()) ? config.getConfigs() : config.getTokenPreferences();
        this.pwdAttempts = config.getPwdLength();
        this.softLevel = config.getSoftLength();
    }

    // Index of the secret LoginCredentials.getSecret answers the challenge with; 0 is the password.
    public int getSecretType() {
        return this.softLevel;
    }

    public boolean hasPermToken() {
        // Only a session token of type PERMANENT counts.
        return this.sessionToken != null && this.sessionToken.getType() == TokenType.PERMANENT;
    }

    public boolean isPermTokenAccepted() {
        // True only after setAuthenticated(true), and only when the server offered token login.
        return this.authenticated && this.tokenLoginOffered;
    }

    public SessionToken getPermToken() {
        // Returns null unless hasPermToken holds, even when some other session token is set.
        return hasPermToken() ? this.sessionToken : null;
    }

    public boolean isReadOnlyRequested() {
        return this.readOnlyRequested;
    }

    public void setReadOnlyRequested(final boolean readOnlyRequested) {
        this.readOnlyRequested = readOnlyRequested;
    }

    // A read-only login still asks for the password unless a token stands in for it.
    public boolean needsLoginPrompt() {
        return this.sessionToken == null;
    }

    public void start(final int connectionId, final AuthResponder responder, final AuthCompletion completion, final AuthHandler handler) throws Exception {
        // Both flags are cleared before anything is sent, so isStarted and isAuthenticated report
        // false until this run sets them again.
        this.started = false;
        this.authenticated = false;
        startAuthentication(connectionId, responder, completion, handler);
    }

    // Runs the chosen second factor (authMode, sub type and serial set by the caller).
    public void authenticate(final int connectionId, final AuthResponder responder, final AuthCompletion completion, final AuthHandler handler) throws Exception {
        // With both counts at zero, getSecretType returns 0, and a later startAuthentication would
        // go straight to runAuthMode.
        this.pwdAttempts = 0;
        this.softLevel = 0;
        runAuthMode(connectionId, responder, completion, handler);
    }

    public BigInteger getSrpN() {
        return this.srpN;
    }

    public BigInteger getSrpG() {
        return this.srpG;
    }

    public BigInteger getSrpA() {
        return this.srpA;
    }

    public BigInteger getSrpB() {
        return this.srpB;
    }

    public BigInteger getSrpK() {
        return this.srpK;
    }

    public BigInteger getSrpM1() {
        return this.srpM1;
    }

    public SessionToken getSessionToken() {
        return this.sessionToken;
    }

    public BigInteger getSrpS() {
        return this.srpS;
    }

    public String getLimitedPassword() {
        return this.login.getLimitedPassword(this.liveUser);
    }

    public void setTokenSubTypeCode(final int tokenSubTypeCode) {
        this.tokenSubTypeCode = tokenSubTypeCode;
    }

    public int getTokenSubTypeCode() {
        return this.tokenSubTypeCode;
    }

    public int getAuthMode() {
        return this.authMode;
    }

    public int getTokenSubType() {
        return this.tokenSubType;
    }

    public int getSoftLevel() {
        return this.softLevel;
    }

    public int getPwdAttempts() {
        return this.pwdAttempts;
    }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }

    public byte[] getEncKey() {
        return this.encKey;
    }

    public byte[] getMacKey() {
        return this.macKey;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getTokenSerial() {
        return this.tokenSerial;
    }

    public boolean isLiveUser() {
        return this.liveUser;
    }

    public List<TokenId> getAuthConfigs() {
        return this.authConfigs;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setSrpN(final BigInteger srpN) {
        this.srpN = srpN;
    }

    public void setSrpG(final BigInteger srpG) {
        this.srpG = srpG;
    }

    public void setSrpA(final BigInteger srpA) {
        this.srpA = srpA;
    }

    public void setSrpB(final BigInteger srpB) {
        this.srpB = srpB;
    }

    public void setSrpK(final BigInteger srpK) {
        this.srpK = srpK;
    }

    public void setSrpM1(final BigInteger srpM1) {
        this.srpM1 = srpM1;
    }

    public void setSessionToken(final SessionToken sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setSrpS(final BigInteger srpS) {
        this.srpS = srpS;
    }

    public void setAuthMode(final int authMode) {
        this.authMode = authMode;
    }

    public void setTokenSubType(final int tokenSubType) {
        this.tokenSubType = tokenSubType;
    }

    public void setSoftLevel(final int softLevel) {
        this.softLevel = softLevel;
    }

    public void setPwdAttempts(final int pwdAttempts) {
        this.pwdAttempts = pwdAttempts;
    }

    public void setStarted(final boolean started) {
        this.started = started;
    }

    public void setEncKey(final byte[] encKey) {
        this.encKey = encKey;
    }

    public void setMacKey(final byte[] macKey) {
        this.macKey = macKey;
    }

    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    public void setTokenSerial(final String tokenSerial) {
        this.tokenSerial = tokenSerial;
    }

    public void setLiveUser(final boolean liveUser) {
        this.liveUser = liveUser;
    }

    public void setAuthConfigs(final List<TokenId> authConfigs) {
        this.authConfigs = authConfigs;
    }

    public void setReady(final boolean ready) {
        this.ready = ready;
    }

    // Password login with several configs, none of them UNKNOWN, and no auth mode chosen yet.
    public boolean isConfigSelectionRequired() {
        final int[] flags = Flags.getFlags();
        // Example: pwdAttempts 3, authConfigs [A, B] with neither being UNKNOWN, and authMode 0
        // give true. A single config, an UNKNOWN entry, zero attempts or a chosen mode each give
        // false.
        int value = this.pwdAttempts;
        if (flags == null) {
            if (value == 0) {
                return false;
            }
            value = CollectionUtils.isEmpty(this.authConfigs) ? 1 : 0;
        }
        if (flags == null) {
            if (value != 0) {
                return false;
            }
            value = this.authConfigs.contains(TokenId.UNKNOWN) ? 1 : 0;
        }
        if (flags == null) {
            if (value != 0) {
                return false;
            }
            value = this.authConfigs.size();
        }
        if (flags == null) {
            if (value <= 1) {
                return false;
            }
            value = this.authMode;
        }
        if (flags != null) {
            return (value & 1) != 0;
        }
        return value == 0;
    }

    public boolean hasMultipleKnownConfigs() {
        final int[] flags = Flags.getFlags();
        // n ends as -1 for no known configs, 0 for one and 1 for more, so only two or more
        // non-UNKNOWN entries give true; e.g. [UNKNOWN, A, B] counts 2.
        int n = CollectionUtils.isEmpty(this.authConfigs) ? 1 : 0;
        if (flags == null) {
            if (n != 0) {
                return false;
            }
            final long count = this.authConfigs.stream().filter(AuthenticationProtocol::isKnown).count();
            n = ((count < 1L) ? -1 : ((count == 1L) ? 0 : 1));
        }
        if (flags != null) {
            return n != 0;
        }
        return n > 0;
    }

    /**
     * Starts with no mode, no counts and no SRP values, and keeps the credentials, farm flag and
     * auto-auth flag for the object's lifetime.
     */
    public AuthenticationProtocol(final LoginCredentials login, final boolean isFarm, final boolean autoAuth) {
        this.authMode = 0;
        this.tokenSubType = 0;
        this.tokenSubTypeCode = 0;
        this.softLevel = 0;
        this.authenticated = false;
        this.started = false;
        this.pwdAttempts = 0;
        this.srpN = null;
        this.srpG = null;
        this.srpA = null;
        this.srpB = null;
        this.srpK = null;
        this.srpM1 = null;
        this.sessionToken = null;
        this.srpS = null;
        this.login = login;
        this.isFarm = isFarm;
        this.autoAuth = autoAuth;
    }

    public void setAuthenticated(final boolean authenticated) {
        final int[] flags = Flags.getFlags();
        // The field is updated in every case. The AUTHENTICATED event, tagged farm or CCP, is
        // logged only when autoAuth is on and the new value is true.
        this.authenticated = authenticated;
        boolean b = this.autoAuth;
        if (flags == null) {
            if (!b) {
                return;
            }
            b = authenticated;
        }
        if (b) {
            AuthConstants.logEvent("AUTHENTICATED", this.isFarm ? "farm" : "CCP", true);
        }
    }

    public void startAuthentication(final int n, final AuthResponder authResponder, final AuthCompletion authCompletion, final SecureContext secureContext) throws Exception {
        final int[] flags = Flags.getFlags();
        BaseMessage baseMessage;
        // Example: softLevel 0 with pwdAttempts 2 sends a PasswordMessage; softLevel 1 sends a
        // SoftTokenMessage whatever pwdAttempts is; with both at 0 control goes to runAuthMode.
        int level = this.softLevel;
        if (flags == null) {
            if (level != 0) {
                final SoftTokenMessage softTokenMessage = new SoftTokenMessage(1);
                Log2.info("Starting soft token Authentication");
                baseMessage = softTokenMessage;
                authResponder.respond(n, baseMessage);
                return;
            }
            level = this.pwdAttempts;
        }
        if (level == 0) {
            Log2.info("Starting Token Authentication");
            if (flags != null) {
                return;
            }
            // runAuthMode calls getReadOnlyController on secureContext before anything else, so a
            // context is a precondition of this path.
            if (secureContext == null) {
                Log2.warn("blankout is turned on, however authClient is null. -> token authentication needs auth client");
            }
            this.runAuthMode(n, authResponder, authCompletion, secureContext);
            return;
        }
        final PasswordMessage passwordMessage = new PasswordMessage(1);
        Log2.info("Starting password Authentication");
        baseMessage = passwordMessage;
        authResponder.respond(n, baseMessage);
    }

    public void runAuthMode(final int n, final AuthResponder authResponder, final AuthCompletion authCompletion, final SecureContext secureContext) throws Exception {
        final int[] flags = Flags.getFlags();
        // If the read-only launch controller takes the login over, nothing else is sent from here.
        if (secureContext.getReadOnlyController().attemptReadOnlyLogin(secureContext, this, authResponder, authCompletion, n)) {
            return;
        }
        BaseMessage baseMessage = null;
        // When Flags.getFlags() returns null, mode 3 sends a ReadOnlyMessage, 4 an
        // AuthenticationResultMessage, 5 an AuthenticationMessage carrying buildTokenSubType, and
        // 6 an IbtkMessage.
        int authMode = this.authMode;
        int expected = 3;
        if (flags == null) {
            if (authMode == expected) {
                baseMessage = new ReadOnlyMessage(1);
                // Each branch enables the read-only handler before respond is called.
                StringUtils.instance().readOnlyHandler().setEnabled(true);
                authResponder.respond(n, baseMessage);
                return;
            }
            authMode = this.authMode;
            expected = 4;
            if (authMode == expected) {
                baseMessage = AuthenticationResultMessage.create(n, authResponder, authCompletion, secureContext, this);
                StringUtils.instance().readOnlyHandler().setEnabled(true);
                authResponder.respond(n, baseMessage);
                return;
            }
            authMode = this.authMode;
            expected = 5;
            if (authMode == expected) {
                baseMessage = new AuthenticationMessage(1, this.buildTokenSubType());
                StringUtils.instance().readOnlyHandler().setEnabled(true);
                authResponder.respond(n, baseMessage);
                return;
            }
            authMode = this.authMode;
            expected = 6;
        }
        if (authMode == expected) {
            Log2.info("Starting IBTK.");
            baseMessage = new IbtkMessage(1);
        }
        StringUtils.instance().readOnlyHandler().setEnabled(true);
        authResponder.respond(n, baseMessage);
    }

    // Returns null when the sub-type code is below the threshold.
    private String buildTokenSubType() {
        final int[] flags = Flags.getFlags();
        String s = null;
        // Example: tokenSubTypeCode 20 with tokenSubType 2 yields "2" followed by the trimmed
        // tokenSerial; tokenSubType 0 yields an empty string; tokenSubTypeCode 14 yields null.
        int value = this.tokenSubTypeCode;
        if (flags == null) {
            if (value < 15) {
                return s;
            }
            value = this.tokenSubType;
        }
        if (value > 0) {
            s = String.valueOf(this.tokenSubType) + StringUtils.trimSerial(this.tokenSerial);
        } else {
            s = "";
        }
        Log2.info("SWCR tokenSubType=" + s);
        return s;
    }

    public String getUsername() {
        final int[] flags = Flags.getFlags();
        // Farm logins use the preferred name, and all others use the login name.
        if (flags == null) {
            if (this.isFarm) {
                return this.login.getPreferredName();
            }
        }
        return this.login.getLoginName();
    }

    public String getLoginHost() {
        return this.login.getSessionInfo();
    }

    public boolean isLoggedIn() {
        // Answers with LoginCredentials.isPaperSessionOf for the held credentials.
        return LoginCredentials.isPaperSessionOf(this.login);
    }

    boolean updateSessionTokenForSimulatedTrading() {
        final int[] flags = Flags.getFlags();
        // When a session token is present and is not already TWSRO, it is replaced by the result
        // of TokenConverter.convertToRst, both tokens are logged, and the method returns true.
        // With no token, or a TWSRO token, it returns false and leaves the token as it was.
        SessionToken token = this.sessionToken;
        if (flags == null) {
            if (token == null) {
                return false;
            }
            token = this.sessionToken;
        }
        if (flags == null) {
            if (token.getTokenType() == TokenType.TWSRO) {
                return false;
            }
            token = TokenConverter.convertToRst(this.sessionToken);
        }
        final SessionToken convertToRst = token;
        Log2.info(String.format("In AuthenticationProtocol-updateSessionTokenForSimulatedTradingLoginWithLiveUser: changing to read-only token: originalToken=%s newReadOnlyToken=%s", this.sessionToken, convertToRst));
        this.setSessionToken(convertToRst);
        return true;
    }

    private static boolean isKnown(final TokenId tokenId) {
        final int[] flags = Flags.getFlags();
        // When Flags.getFlags() returns null, any token other than TokenId.UNKNOWN counts as
        // known.
        boolean equals = tokenId.equals(TokenId.UNKNOWN);
        if (flags == null) {
            equals = !equals;
        }
        return equals;
    }
}
