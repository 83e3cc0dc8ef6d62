/*
 * Holds a user's login identity and answers the questions the login flow asks about names and demo
 * accounts. The identity covers the user name (both as typed and lower-cased), the password, a
 * token, demo and paper names, an alias and an external name. Name and password fields are stored
 * through encryptValue and read back through decryptValue. Every getter decrypts and every setter
 * encrypts with the shared ReadOnlyHelper.randomKey, unless ServerState says values are kept
 * plain. Static helpers check and classify raw name strings without an instance. Most checks
 * branch on whether the static guard state is null; class loading sets it to a one-element array,
 * so the non-null branch runs unless setGuardState(null) is called.
 */
package obtator.jclient.login;

import java.util.regex.Pattern;

import jutils.crypt.CryptException;
import jutils.crypt.PasswordCipher;
import obtator.iserver.ServerState;
import obtator.jauthentication.ByteCodec;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenId;
import obtator.jclient.readonly.ReadOnlyHelper;
import obtator.jconnection.ConnectionSession;
import obtator.jconnection.ConnectionSessions;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public class LoginCredentials {
    private static final String AT_SIGN = "@";

    /**
     * Prepended to the user, demo, paper, external and alias names by the getPrefixed methods;
     * setUserName strips one leading copy and addPrefix adds one only if missing.
     */
    public static final String PREFIX = "S";
    private static final String DEMO_USER_NAME = "demouser";
    /**
     * Length that getLimitedPassword(false) cuts a password down to, e.g. "abcdefghij" becomes
     * "abcdefgh".
     */
    private static final int MAX_PASSWORD_LENGTH = 8;
    public static final String DEMO_TWS_NAME = "demo_tws";
    /**
     * Hex text that decryptText turns into the password, using a key derived from DEMO_TWS_NAME.
     */
    private static final String DEMO_TWS_ENCRYPTED_PASSWORD = "5C5FDC65473B3F753DDF39DF";
    private static final String DEMO_PREFIX = "demo_";
    /**
     * Combined with the user name passed to encryptText or decryptText to derive the key, so the
     * same text gives a different key per user name.
     */
    private static final String CRYPT_PASSPHRASE = "ISLAND";
    private static final String CRYPT_SALT = "jjhdfd^&67";

    /**
     * Shared by every instance; only whether it is null is read, never its contents.
     */
    private static String[] guardState;

    /**
     * No user name, only the password "demouser", so userName stays null for this instance.
     */
    public static final LoginCredentials DEMO_USER_CREDENTIALS = new LoginCredentials(null, DEMO_USER_NAME);

    static {
        // Must run before DEMO_TWS is built below, because static fields are initialised in
        // textual order and later code branches on this state.
        setGuardState(new String[1]);
    }

    /**
     * Built with the password decrypted from DEMO_TWS_ENCRYPTED_PASSWORD, the same one the
     * two-argument constructor fills in when "demo_tws" is given an empty password.
     */
    public static final LoginCredentials DEMO_TWS = createDemoTwsUser();
    /** The credentials the demo login fills in. */
    public static final LoginCredentials DEMO_CREDENTIALS = DEMO_TWS;
    /**
     * Each entry pairs a demo name with the password "demouser"; the names feed DEMO_USER_PATTERNS
     * once at class load, so assigning a new array later leaves the patterns unchanged.
     */
    public static LoginCredentials[] DEMO_USERS = {
            new LoginCredentials("edemo", DEMO_USER_NAME),
            new LoginCredentials("pdemo", DEMO_USER_NAME),
            new LoginCredentials("fdemo", DEMO_USER_NAME),
            new LoginCredentials("fxdemo", DEMO_USER_NAME),
            new LoginCredentials("pmdemo", DEMO_USER_NAME),
            new LoginCredentials("mcdemo", DEMO_USER_NAME),
            new LoginCredentials("mdemo", DEMO_USER_NAME),
            new LoginCredentials("aedemo", DEMO_USER_NAME),
            new LoginCredentials("afdemo", DEMO_USER_NAME),
            new LoginCredentials("afxdemo", DEMO_USER_NAME),
            new LoginCredentials("sudemo", DEMO_USER_NAME),
            new LoginCredentials("sademo", DEMO_USER_NAME)
           };

    // A demo user name optionally followed by digits
    private static final Pattern DEMO_USER_PATTERNS[] = new Pattern[DEMO_USERS.length];
    static {
        for(int i = 0; i < DEMO_USERS.length; i++) {
            // Anchored on both ends, so "edemo" and "edemo12" match the edemo pattern, "edemox"
            // matches none, and "fdemo" does not match "fxdemo".
            DEMO_USER_PATTERNS[i] = Pattern.compile("^" + DEMO_USERS[i].getUserName() + "\\d*$");
        }
    }

    /**
     * Hold values as returned by encryptValue; compare them only through decryptValue, except for
     * null or empty checks, which encryption leaves unchanged.
     */
    private String userName, rawUserName, password, demoName, paperName;
    private boolean isDemoFlag, isPaperFlag;

    /**
     * Kept as given, not encrypted; any non-null value counts as a token for hasToken, getLoginId
     * and getSecret.
     */
    private String token = null;

    private TokenId authInfo;
    private Boolean autoLogin = null;

    public static void setGuardState(String[] guardState) {
        LoginCredentials.guardState = guardState;
    }
    public static String[] getGuardState() {
        return guardState;
    }

    private SessionToken loginSettings;
    private String sessionInfo;

    private String externalName;
    private String alias;
    private String originalUserName;
    private LoginCredentials demoUser;
    private boolean newAccount;
    private Boolean gdprAccepted;

    public String getUserName() {
        return decryptValue(userName);
    }

    public boolean matchesUserName(String text) {
        // Compares with the lower-cased stored name, so text in another case does not match.
        return StringUtils.areEqual(text, getUserName());
    }

    public String getRawUserName() {
        return decryptValue(rawUserName);
    }

    public String getEncryptedUserName() {
        return ByteCodec.encryptString(getPrefixedUserName());
    }

    public String getPrefixedUserName() {
        // When no user name is set, string concatenation gives "Snull".
        return PREFIX + decryptValue(userName);
    }

    public String getPrefixedDemoName() {
        return PREFIX + getDemoName();
    }

    public String getPrefixedPaperName() {
        return PREFIX + getPaperName();
    }

    public String getExternalName() {
         return decryptValue(externalName);
    }

    public boolean hasExternalName() {
        // With the guard state set, the emptiness test is inverted, so the result is true when the
        // decrypted external name is non-empty.
        final String[] guardState = getGuardState();
        boolean b = StringUtils.isEmpty(getExternalName());
        if (guardState != null) {
            b = !b;
        }
        return b;
    }

    public String getPrefixedExternalName() {
        return PREFIX + decryptValue(externalName);
    }

    public String getAlias() {
        return decryptValue(alias);
    }

    public String getToken() {
        return token;
    }

    public TokenId getAuthInfo() {
        return authInfo;
    }

    public Boolean getAutoLogin() {
        return autoLogin;
    }

    public SessionToken getLoginSettings() {
        return loginSettings;
    }

    public String getSessionInfo() {
        return sessionInfo;
    }

    public void setExternalName(String externalName) {
        this.externalName = encryptValue(externalName);
    }

    public void setAlias(String alias) {
        this.alias = encryptValue(alias);
    }

    public void setAuthInfo(TokenId authInfo) {
        this.authInfo = authInfo;
    }

    public void setAutoLogin(Boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setLoginSettings(SessionToken loginSettings) {
        this.loginSettings = loginSettings;
    }

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    // A non-empty token replaces the raw user name
    public LoginCredentials(final String userName, final String password, final String token) {
        // The two-argument constructor has already set rawUserName from the name; the steps below
        // may overwrite it with the token.
        this(userName, password);
        final String[] g = getGuardState();
        this.token = token;
        String s;
        if (g == null) {
            s = encryptValue(this.token);
        }
        else {
            // An empty or null token keeps the typed name as raw name, and a non-empty one
            // replaces it. With no guard state, the token is always stored, even when null.
            if (StringUtils.isEmpty(this.token)) {
                s = rawUserName;
            }
            else {
                s = encryptValue(this.token);
            }
        }
        rawUserName = s;
    }

    public LoginCredentials(final String userName, final String password) {
        // The raw name keeps the case as typed, while userName is lower-cased, e.g. "Trader1"
        // gives raw "Trader1" and user "trader1". An empty name leaves userName null.
        rawUserName = encryptValue(userName);
        if (!StringUtils.isEmpty(userName)) {
            this.userName = encryptValue(userName.toLowerCase());
        }
        // Only "demo_tws" with an empty password gets its password filled in from the encrypted
        // constant; any other password is stored as given.
        this.password = encryptValue((DEMO_TWS_NAME.equals(userName) && StringUtils.isEmpty(password)) ? decryptText(userName, DEMO_TWS_ENCRYPTED_PASSWORD) : password);
    }

    public LoginCredentials(final LoginCredentials copyFrom) {
        // Copies only name, raw name, password, demo flag and token; demo and paper names, alias,
        // external name and settings stay at their defaults. Use copyFrom for the wider copy. The
        // encrypted fields carry over as is, because the key is shared.
        userName = copyFrom.userName;
        rawUserName = copyFrom.rawUserName;
        password = copyFrom.password;
        isDemoFlag = copyFrom.isDemoFlag;
        token = copyFrom.getToken();
    }

    public String getName() {
        return getUserName();
    }

    public String getEncodedUserName() {
        return ByteCodec.encodeString(getPrefixedUserName());
    }

    public boolean isSpecialAccount() {
        final String decryptValue = decryptValue(this.userName);
        final String[] g = getGuardState();
        // The stored name is already lower-cased, so each literal is compared in lower case; with
        // the guard state set, any of the four names gives true, otherwise only the first does.
        boolean b = "userone01".equals(decryptValue);
        if (g != null) {
            if (!b) {
                b = "usertwo02".equals(decryptValue);
                if (g == null) {
                    return b;
                }
                if (!b) {
                    b = "userthree03".equals(decryptValue);
                    if (g == null) {
                        return b;
                    }
                    if (!b) {
                        b = "userfour04".equals(decryptValue);
                        if (g == null) {
                            return b;
                        }
                        if (!b) {
                            return false;
                        }
                    }
                }
            }
            b = true;
        }
        return b;
    }

    private static final LoginCredentials createDemoTwsUser() {
        // A CryptException makes decryptText return the hex text itself, which then becomes the
        // password.
        final String decryptText = decryptText(DEMO_TWS_NAME, DEMO_TWS_ENCRYPTED_PASSWORD);
        return new LoginCredentials(DEMO_TWS_NAME, decryptText);
    }

    public static final boolean isDemoName(final String s) {
        final String[] g = getGuardState();
        // With the guard state set, null or empty gives false; otherwise the name must begin with
        // "demo_", e.g. "demo_tws".
        boolean b = StringUtils.isNotEmpty(s);
        if (g != null) {
            if (!b) {
                return false;
            }
            b = s.startsWith(DEMO_PREFIX);
        }
        return b;
    }

    public String getLimitedPassword(final boolean b) {
        final String[] g = getGuardState();
        final String decryptValue = decryptValue(this.password);
        if (g != null) {
            // True returns the whole password; false truncates anything longer than
            // MAX_PASSWORD_LENGTH, and empty or null passes through.
            if (b) {
                return decryptValue;
            }
            if (!StringUtils.isNotEmpty(decryptValue)) {
                return decryptValue;
            }
            if (decryptValue.length() > MAX_PASSWORD_LENGTH) {
                return decryptValue.substring(0, MAX_PASSWORD_LENGTH);
            }
        }
        return decryptValue;
    }

    public String getPassword() {
        return decryptValue(password);
    }

    public String getDemoName() {
        return decryptValue(this.demoName);
    }

    public String getPaperName() {
        return decryptValue(this.paperName);
    }

    public String getPreferredName() {
        final String[] g = getGuardState();
        if (g != null) {
            // The alias comes first, then the paper name during a paper session, and the user name
            // otherwise.
            if (this.alias != null) {
                return decryptValue(this.alias);
            }
            if (this.isPaperSession()) {
                return getPaperName();
            }
        }
        return getUserName();
    }

    public String getPaperOrUserName() {
        final String[] g = getGuardState();
        if (g != null) {
            if (this.isPaperSession()) {
                return getPaperName();
            }
        }
        return getUserName();
    }

    public String getLoginDisplayName() {
        final String[] g = getGuardState();
        if (g != null) {
            // Only a known demo user with a non-empty demo name shows that demo name; everyone
            // else shows the raw name as typed or the token that replaced it.
            if (this.isKnownDemoUser()) {
                if (g != null) {
                    if (StringUtils.isNotEmpty(this.demoName)) {
                        return getDemoName();
                    }
                }
            }
        }
        return getRawUserName();
    }

    public void copyFrom(final LoginCredentials loginCredentials) {
        userName = loginCredentials.userName;
        rawUserName = loginCredentials.rawUserName;
        password = loginCredentials.password;
        isDemoFlag = loginCredentials.isDemoFlag;
        demoName = loginCredentials.demoName;
        isPaperFlag = loginCredentials.isPaperFlag;
        paperName = loginCredentials.paperName;
        final String[] g = getGuardState();
        externalName = loginCredentials.externalName;
        alias = loginCredentials.alias;
        token = loginCredentials.token;
        authInfo = loginCredentials.authInfo;
        // Settings and session info are taken only when the source has them, so the target keeps
        // its own values otherwise. autoLogin, originalUserName, demoUser, newAccount and
        // gdprAccepted are never copied.
        if (g != null) {
            if (loginCredentials.loginSettings != null) {
                loginSettings = loginCredentials.loginSettings;
            }
            if (loginCredentials.sessionInfo != null) {
                sessionInfo = loginCredentials.sessionInfo;
            }
        }
    }

    public void copyAsDemo(final LoginCredentials loginCredentials) {
        copyFrom(loginCredentials);
        // Set after copyFrom, which would otherwise overwrite the flag with the source's value.
        isDemoFlag = true;
    }

    public void copyAsPaper(final LoginCredentials loginCredentials) {
        copyFrom(loginCredentials);
        isPaperFlag = true;
    }

    public void setRawUserName(final String s) {
        rawUserName = encryptValue(s);
    }

    public void setUserName(final String s) {
        final String[] g = getGuardState();
        String substring = s;
        if (g != null) {
            // Strips one leading "S" and does not lower-case, e.g. "Sabc" is stored as "abc"; a
            // name that itself begins with "S" loses that letter too. s must not be null.
            if (s.startsWith(PREFIX)) {
                substring = s.substring(1);
            }
            else {
                substring = s;
            }
        }
        userName = encryptValue(substring);
    }

    public void setDemoName(final String s) {
        demoName = encryptValue(s);
    }

    public void setPaperName(final String s) {
        paperName = encryptValue(s);
    }

    public boolean matchesPassword(final String anotherString) {
        return StringUtils.areEqual(decryptValue(password), anotherString);
    }

    public boolean isKnownDemoUser() {
        final String[] g = getGuardState();
        // A name matching a demo pattern or the demo flag set by copyAsDemo makes the user a known
        // demo user.
        final boolean b = matchesDemoPattern(decryptValue(this.userName));
        if (g != null) {
            if (!b) {
                if (!isDemoUser()) {
                    return false;
                }
            }
            return true;
        }
        return b;
    }

    public boolean isDemoUser() {
        return isDemoFlag;
    }

    public boolean hasSeparateDemoName() {
        final String[] g = getGuardState();
        boolean b = isDemoFlag;
        if (g != null) {
            if (!b) {
                return false;
            }
            b = !StringUtils.areEqual(decryptValue(this.demoName), decryptValue(this.userName));
        }
        return b;
    }

    private boolean isPaperSession() {
        final String[] g = getGuardState();
        final ConnectionSession session = ConnectionSessions.current();
        boolean b;
        if (g != null) {
            // A missing session counts as not paper trading here; only the else branch reads the
            // session without a null check.
            b = (session != null && session.isPaperTrading()) || isPaperFlag;
        }
        else {
            b = session.isPaperTrading();
        }
        if (g != null) {
            if (!b) {
                return false;
            }
            // A paper name equal to the user name, or an empty one, gives false even during a
            // paper session, so callers then fall back to the user name.
            if (StringUtils.areEqual(decryptValue(this.paperName), decryptValue(this.userName))) {
                return false;
            }
            b = !StringUtils.isEmpty(decryptValue(this.paperName));
        }
        return b;
    }

    public static final boolean isPaperSessionOf(final LoginCredentials loginCredentials) {
        final String[] g = getGuardState();
        // With the guard state set, null credentials give false instead of reaching
        // isPaperSession.
        final boolean b = (g != null) ? (loginCredentials != null) : true;
        if ((g != null) ? b : true) {
            return loginCredentials.isPaperSession();
        }
        return false;
    }

    public boolean isAdminDemoUser() {
        final String[] g = getGuardState();
        final String decryptValue = decryptValue(this.userName);
        // The user name must be set, as startsWith is called on it directly; "sudemo3" and
        // "sademo" both give true.
        boolean b = decryptValue.startsWith("sudemo");
        if (g != null) {
            if (!b) {
                b = decryptValue.startsWith("sademo");
                if (!b) {
                    return false;
                }
            }
            b = true;
        }
        return b;
    }

    public boolean isNumberedUser() {
        final String[] g = getGuardState();
        final String decryptValue = decryptValue(this.userName);
        boolean b = StringUtils.isNotEmpty(decryptValue);
        if (g != null) {
            if (!b) {
                return false;
            }
            // Only a demo user matched by name pattern, not one flagged by copyAsDemo, whose name
            // ends in a digit counts, e.g. "edemo3" is true and "edemo" is false.
            b = this.isStrictDemoUser();
        }
        if (g != null) {
            if (!b) {
                return false;
            }
            b = Character.isDigit(decryptValue.charAt(decryptValue.length() - 1));
        }
        return b;
    }

    public boolean hasNoCredentials() {
        final String[] g = getGuardState();
        // Tests the encrypted fields, which are null or empty exactly when the plain values are; a
        // missing name or a missing password is enough.
        boolean b = StringUtils.isEmpty(this.userName);
        if (g != null) {
            if (!b) {
                b = StringUtils.isEmpty(this.password);
                if (!b) {
                    return false;
                }
            }
            b = true;
        }
        return b;
    }

    public boolean hasValidCredentials() {
        final String[] g = getGuardState();
        // A known demo user passes without a password; anyone else needs both a user name and a
        // password.
        boolean b = this.isKnownDemoUser();
        if (g != null) {
            if (!b) {
                b = StringUtils.isNotEmpty(this.userName);
                if (!b) {
                    return false;
                }
                b = StringUtils.isNotEmpty(this.password);
                if (!b) {
                    return false;
                }
            }
            b = true;
        }
        return b;
    }

    public boolean isStrictDemoUser() {
        final String[] g = getGuardState();
        boolean b = this.isKnownDemoUser();
        if (g != null) {
            if (!b) {
                return false;
            }
            // Known demo user by pattern but not by the copyAsDemo flag.
            b = !this.isDemoUser();
        }
        return b;
    }

    public static boolean matchesDemoPattern(final String s) {
        boolean b = false;
        final String[] g = getGuardState();
        // Null input or a null guard state gives false without trying the patterns.
        if (s != null && g != null) {
            for (Pattern pattern : DEMO_USER_PATTERNS) {
                if (pattern.matcher(s).matches()) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    public void resetDemoPassword() {
        final String[] g = getGuardState();
        final String decryptValue = decryptValue(this.userName);
        // Only the exact names "edemo" and "cdemo" get their password reset to "demouser";
        // "edemo5" keeps its own.
        boolean equals = "edemo".equals(decryptValue);
        if (g != null) {
            if (equals) {
                password = encryptValue(DEMO_USER_NAME);
                return;
            }
            equals = "cdemo".equals(decryptValue);
        }
        if (!equals) {
            return;
        }
        password = encryptValue(DEMO_USER_NAME);
    }

    public boolean isEdemoUser() {
        // A prefix test, so numbered names such as "edemo7" also match; the user name must be set.
        return decryptValue(userName).startsWith("edemo");
    }

    public static boolean isFxDemoName(final String s) {
        final String[] g = getGuardState();
        if (g != null) {
            // With the guard state set, null gives false; otherwise a prefix of "fxdemo" or
            // "afxdemo" gives true.
            if (s == null) {
                return false;
            }
        }
        final boolean startsWith = s.startsWith("fxdemo");
        if (g == null) {
            return startsWith;
        }
        if (startsWith) {
            return true;
        }
        return s.startsWith("afxdemo");
    }

    public static boolean isPrintableAscii(final String s, final boolean b) {
        final String[] g = getGuardState();
        // Null or empty input returns the caller's default b instead of being checked.
        int i = StringUtils.isEmpty(s) ? 1 : 0;
        if (g != null) {
            if (i != 0) {
                return b;
            }
            i = 0;
        }
        while (i < s.length()) {
            final char lowerCase = Character.toLowerCase(s.charAt(i));
            if (g == null) {
                return (lowerCase & 1) != 0;
            }
            // Each lower-cased character must lie between space and DEL inclusive, so a tab or any
            // non-ASCII letter gives false.
            if (lowerCase < ' ' || lowerCase > '\u007f') {
                return false;
            }
            i++;
        }
        return true;
    }

    public static String addPrefix(final String s) {
        final String[] g = getGuardState();
        String string = s;
        if (g != null) {
            if (s != null) {
                // Adds "S" only if missing, e.g. "abc" becomes "Sabc" and "Sabc" stays as is; null
                // stays null.
                if (s.startsWith(PREFIX)) {
                    return s;
                }
                string = (PREFIX + s);
            }
            else {
                string = s;
            }
        }
        return string;
    }

    private static byte[] deriveCryptKey(final String s) throws CryptException {
        return PasswordCipher.derivePassword(s, CRYPT_PASSPHRASE, CRYPT_SALT);
    }

    public static String encryptText(final String s, final String s2) {
        try {
            // The key comes from the user name s, so text encrypted for one name can only be read
            // back with the same name; a CryptException is logged and the input is returned
            // unchanged.
            return PasswordCipher.bytesToHex(PasswordCipher.decodeString(s2, deriveCryptKey(s)));
        }
        catch (CryptException cryptException) {
            Log2.err(cryptException);
            return s2;
        }
    }

    public static String decryptText(final String s, final String s2) {
        try {
            final byte[] key = deriveCryptKey(s);
            return PasswordCipher.encodeBytes(PasswordCipher.hexToBytes(s2), key);
        }
        catch (CryptException cryptException) {
            Log2.err(cryptException);
            return s2;
        }
    }

    // Values are kept encrypted in memory unless the server state says otherwise
    private static String encryptValue(final String s) {
        // Plain storage returns the value untouched. Otherwise the result is hex text of
        // PasswordCipher.decodeString under the shared random key, which decryptValue reverses
        // with hexToBytes and encodeBytes. The mode is read on every call, so a mode change
        // between a set and a get makes the stored value read wrongly.
        if (ServerState.getInstance().storesPlainValues()) {
            return s;
        }
        if (s == null) {
            return null;
        }
        return PasswordCipher.bytesToHex(PasswordCipher.decodeString(s, ReadOnlyHelper.randomKey));
    }

    private static String decryptValue(final String s) {
        if (ServerState.getInstance().storesPlainValues()) {
            return s;
        }
        if (s == null) {
            return null;
        }
        return PasswordCipher.encodeBytes(PasswordCipher.hexToBytes(s), ReadOnlyHelper.randomKey);
    }

    @Override
    public String toString() {
        final String[] g = getGuardState();
        final StringBuilder sb = new StringBuilder();
        // Appends the stored fields, so in encrypted mode the names show as hex.
        sb.append("user=").append(userName);
        boolean e = isDemoFlag;
        if (g != null) {
            if (e) {
                sb.append(" ").append("SimulatedTradingDemoUser");
            }
            e = isPaperFlag;
        }
        if (g != null) {
            if (e) {
                sb.append(" ").append("SimulatedTradingPaperUser");
            }
            e = StringUtils.isNotEmpty(demoName);
        }
        if (g != null) {
            if (e) {
                sb.append(" d=").append(demoName);
            }
            e = StringUtils.isNotEmpty(paperName);
        }
        if (e) {
            sb.append(" p=").append(paperName);
        }
        return sb.toString();
    }

    public static boolean hasInvalidUserNameChars(final String s) {
        final String[] g = getGuardState();
        // With the guard state set, the result is true when any character is not a letter, digit,
        // dot or underscore; an empty string is true, and null throws.
        boolean matches = s.matches("[a-zA-Z0-9._]+");
        if (g != null) {
            matches = !matches;
        }
        return matches;
    }

    public static boolean isValidLoginName(final String s) {
        // An optional leading "S" and then one to nine letters, digits, dots or underscores, e.g.
        // "Sabcdefghi" passes and "abcdefghij" fails.
        return s.matches("^S?[a-zA-Z0-9._]{1,9}$");
    }

    public static boolean isValidEmail(final String s) {
        final String[] g = getGuardState();
        // The local part allows 0x20–0x7F except '@', so exactly one '@' passes. With the guard
        // state set, the whole address must also be at most 63 characters.
        boolean matches = s.matches("^[\\x20-\\x3F\\x41-\\x7F]+@[a-zA-Z0-9.-]+$");
        if (g != null) {
            if (!matches) {
                return false;
            }
            matches = s.length() <= 63;
        }
        return matches;
    }

    public static boolean isValidDisplayName(final String s) {
        final String[] g = getGuardState();
        // One to 63 characters from space to DEL without '@'; with the guard state set, leading,
        // trailing or doubled spaces also fail.
        boolean matches = s.matches("[\\x20-\\x3F\\x41-\\x7F]{1,63}");
        if (g != null) {
            if (!matches) {
                return false;
            }
            if (s.contains("  ")) {
                return false;
            }
            if (s.startsWith(" ")) {
                return false;
            }
            matches = !s.endsWith(" ");
        }
        return matches;
    }

    public String getAliasDisplayName() {
        final String[] g = getGuardState();
        String s = this.alias;
        if (g != null) {
            // An unset alias gives null; when one is set, the result is the paper or user name,
            // which after replaceWithRealName is the real name.
            if (!StringUtils.isNotEmpty(s)) {
                return null;
            }
            s = getPaperOrUserName();
        }
        return s;
    }

    // Keeps the current user name as alias and takes the given one as user name
    public void replaceWithRealName(final String s) {
        final String[] g = getGuardState();
        String message = this.alias;
        if (g != null) {
            // Only the first replacement takes effect: the encrypted current name moves to the
            // alias, and the given name, not lower-cased, becomes the user name. A second call
            // just logs a warning.
            if (StringUtils.isEmpty(message)) {
                alias = userName;
                userName = encryptValue(s);
                return;
            }
            message = "Trying to replace alias for real name in user credentails that already have alias set, ignore.";
        }
        Log2.warn(message);
    }

    public static boolean isEmailAddress(final String s) {
        final String[] g = getGuardState();
        // With the guard state set, null gives false; otherwise the text must contain "@".
        boolean b = (g != null) ? (s != null) : true;
        if ((g != null) ? b : true) {
            b = s.contains(AT_SIGN);
        }
        boolean b2 = b;
        if (g != null) {
            b2 = b;
            if (g != null) {
                if (!b) {
                    return false;
                }
                b2 = true;
            }
        }
        return b2;
    }

    public boolean hasToken() {
        return token != null;
    }

    public boolean isSameUser(final LoginCredentials loginCredentials) {
        final String[] g = getGuardState();
        boolean b;
        if (g != null) {
            // The same non-null token on both sides is enough; failing that, the decrypted user
            // names must be equal and non-null.
            b = this.token != null
                    && loginCredentials != null
                    && loginCredentials.getToken() != null
                    && this.token.equals(loginCredentials.getToken());
        }
        else {
            b = this.getToken().equals(loginCredentials.getToken());
        }
        if (g != null) {
            if (!b) {
                if (loginCredentials == null) {
                    return false;
                }
                if (loginCredentials.getUserName() == null) {
                    return false;
                }
                b = loginCredentials.getUserName().equals(this.getUserName());
                if (!b) {
                    return false;
                }
            }
            b = true;
        }
        return b;
    }

    /** The name as typed, trimmed and lower-cased like the stored user name. */
    public static String normalizeUserName(final String s) {
        return s == null ? null : s.trim().toLowerCase();
    }

    /** Accounts that may not keep their settings on the server. */
    public static boolean isRestrictedUser(final String s) {
        // Builds a throwaway instance so isSpecialAccount can check the normalised name, e.g. "
        // UserOne01 " becomes "userone01" and gives true.
        return StringUtils.isNotEmpty(s) && new LoginCredentials(normalizeUserName(s), null).isSpecialAccount();
    }

    public static boolean isDemoUser(final String s) {
        // Accepts a "demo_" name as given or a demo pattern after normalising, so "EDEMO5" counts.
        return isDemoName(s) || matchesDemoPattern(normalizeUserName(s));
    }

    /** The name this user logs in with: the token when one was given, else the name as typed. */
    public String getLoginName() {
        return getRawUserName();
    }

    /** What the authentication request names: the token, else the user name. */
    public String getLoginId() {
        return hasToken() ? getToken() : getUserName();
    }

    /** The token the user logs in with, handed on to a demo user made from this one. */
    public String getLoginMode() {
        return getToken();
    }

    public boolean isDemoNameMatching() {
        return matchesDemoPattern(getUserName());
    }

    public String getPrefixedAlias() {
        return PREFIX + getAlias();
    }

    public String getOriginalUserName() {
        return originalUserName;
    }

    public void setOriginalUserName(final String originalUserName) {
        this.originalUserName = originalUserName;
    }

    /** The demo user the server assigned; its name becomes this user's demo name. */
    public void setDemoUser(final LoginCredentials demoUser) {
        this.demoUser = demoUser;
        // Null clears the assigned demo user but keeps the previous demo name.
        if (demoUser != null) {
            setDemoName(demoUser.getUserName());
        }
    }

    public TokenId getLastUsedTokenId() {
        return getAuthInfo();
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public void setNewAccount(final boolean newAccount) {
        this.newAccount = newAccount;
    }

    /** The secret a login challenge is answered with: 0 is the password, others the token when there is one. */
    public String getSecret(final int secretType) {
        // Type 0 always answers with the password; any other type uses the token, and falls back
        // to the password when there is no token.
        return secretType == 0 || !hasToken() ? getPassword() : getToken();
    }

    /** The answer to the e-mail consent question; null when it wasn't asked. */
    public Boolean getGdprAccepted() {
        return gdprAccepted;
    }

    public void setGdprAccepted(final Boolean gdprAccepted) {
        this.gdprAccepted = gdprAccepted;
    }
}
