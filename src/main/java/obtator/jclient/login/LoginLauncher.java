/*
 * Starts a login client and manages each user's settings folder. startLauncher builds a
 * ConnectionSettings, loads the default ini file, copies its flags and the command-line parameters
 * into the settings, and sets up logging. It then stores a LoginContext in static state and ends
 * the process when the settings are invalid, the language resources fail to load, or the API port
 * cannot be used. The static context and connection fields are shared: getIniFile and
 * getLoginModel return null until startLauncher has run, and getConnection returns null until
 * setConnection or openConnection has set one. The second half maps a user name to a settings
 * folder, either a plain encoded name or a SHA-1 hash written as letters, and moves an older plain
 * folder to the hashed name. A host id is also kept in a file that is created on first use.
 */
package obtator.jclient.login;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Random;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.ExceptionHandler;
import obtator.autoupdate.InstallerType;
import obtator.feature.configure.language.LocaleManager;
import obtator.i18n.I18n;
import obtator.i18n.I18nSetup;
import obtator.jauthentication.ByteCodec;
import jclient.ClientInfo;
import obtator.jclient.ClientState;
import obtator.jconnection.Connection;
import obtator.jconnection.ConnectionTarget;
import obtator.jsetting.IniValue;
import obtator.jsetting.JtsIniFile;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.ApplicationSetup;
import obtator.jutils.Dialogs;
import obtator.jutils.FileUtils;
import obtator.jutils.FileDiagnostics;
import obtator.jutils.IniEntry;
import obtator.jutils.Log2;
import obtator.jutils.StringUtil;
import obtator.jutils.StringUtils;
import obtator.jutils.logging.LogFileType;
import obtator.jutils.logging.config.LogConfigurator;
import obtator.trader.common.url.MiscUrlLoader;
import obtator.trader.common.url.WebRegionMgr;

public class LoginLauncher {
    /**
     * Used for the API port and VM options messages; LogManager.getLogger() with no argument also
     * names this logger after the calling class.
     */
    private static Logger rootLogger = LogManager.getLogger();

    /**
     * hashName returns this fixed string when hashing throws, so callers get a value that is never
     * a 40-letter hash rather than an exception.
     */
    public static final String ERROR_MARKER = "_obfuscation_error_";

    private static final Logger logger = LogManager.getLogger(LoginLauncher.class);
    private static final String userHome = System.getProperty("user.home");
    /**
     * When this system property is set and the platform is not Windows, the hwid file is kept in
     * that folder instead of the user home.
     */
    private static final String blankPropertyValue = System.getProperty("jtsConfigDir");
    private static final String hwidFileName = "hwid";
    private static final String PACING_GROUP = "Pacing";
    private static boolean loginMode = false;
    private static final String DEEP_DATA_DEBUG_KEY = "DeepDataDebug";
    private static final String HISTOGRAM_DEBUG_KEY = "HistogramDebug";
    private static final String emptySection = "";
    private static final String MSGS_PER_SLICE_KEY = "MsgsPerSlice";
    private static final String TIME_SLICE_KEY = "TimeSlice";
    private static final String DELAYED_DIRECT_ROUTE_KEY = "delayedDirectRoute";
    public static final int MIN_API_PORT = 1024;
    public static final int MAX_API_PORT = 65535;
    /**
     * Set only by startLauncher; getContext, getIniFile and getLoginModel read it.
     */
    private static LoginContext context;
    /**
     * Shared by getConnection, setConnection and openConnection; the last two are synchronized, so
     * a concurrent open cannot overwrite a connection that has just been set.
     */
    private static Connection connection;

    /**
     * Windows uses home/hwid. Other platforms use configDir/.hwid when jtsConfigDir is not blank,
     * and home/.hwid otherwise; for example, with no property and home /home/u the path is
     * /home/u/.hwid.
     */
    private static final String hwidFilePath = (StringUtils.isWindows() ? (userHome + FileUtils.SEPARATOR + hwidFileName) : StringUtils.isNotBlank(blankPropertyValue) ?
            blankPropertyValue + FileUtils.SEPARATOR + "." + hwidFileName : userHome + FileUtils.SEPARATOR + "." + hwidFileName);

    private static final String blankName = "";
    /**
     * Host ids shorter than this are left-padded with zeros by padWithZeros.
     */
    protected static final int MIN_ID_LENGTH = 8;

    /**
     * Created eagerly; its instance methods only read the static context, so every caller sees the
     * same state.
     */
    private static final LoginLauncher instance = new LoginLauncher();

    public static LoginContext getContext() {
        return context;
    }

    public static LoginLauncher getInstance() {
        return instance;
    }

    /** The ini file read at start; null before the start. */
    public JtsIniFile getIniFile() {
        return context != null ? context.getLoginArgs() : null;
    }

    /**
     * Null until startLauncher has created the context.
     */
    public LoginModel getLoginModel() {
        return context != null ? context.getLoginModel() : null;
    }

    /** The user's settings folder as versions before the hashed names kept it. */
    public static String getOldSettingsDir(String userName) {
        return getUserDirectoryPath(userName, true);
    }

    /** The user's folder name inside the settings directory. */
    public static String getSettingsDirName(String userName) {
        return resolveDirectoryName(userName);
    }

    /** The form a user name is kept in by per-account ini entries. */
    public static String toAccountKey(String userName) {
        return hashName(userName);
    }

    public static void setLoginMode(boolean loginMode) {
        LoginLauncher.loginMode = loginMode;
    }

    public static boolean isLoginMode() {
        return loginMode;
    }

    public static String getUserDirectory(String userName) {
        // The settings root from SettingsAccess.getRawIniValue(), then the name as
        // ByteCodec.encryptString returns it, then a separator; the root is used as given, so it
        // must already end in a separator.
        return SettingsAccess.getRawIniValue() + ByteCodec.encryptString(userName) + FileUtils.SEPARATOR;
    }

    /**
     * Runs the task at once when MiscUrlLoader has already loaded; otherwise it is handed to
     * loadAsync, so callers cannot assume it has run when this returns.
     */
    public static void runWhenConnected(final Runnable runnable) {
        if (MiscUrlLoader.isLoaded()) {
            runnable.run();
        } else {
            MiscUrlLoader.loadAsync(runnable);
        }
    }

    /**
     * The steps depend on their order: settings and the ini file are filled before logging starts,
     * logging starts before the context is built, and the exit checks come last.
     */
    public static LoginContext startLauncher(String[] args) {

        // Exception handling, English locale, i18n and application setup go first, because later
        // steps may show localized dialogs.
        StringUtils.registerHandler(new ExceptionHandler());
        LocaleManager.useEnglish();
        I18nSetup.init();
        ApplicationSetup.init();

        ConnectionSettings connectionSettings = createSettings();
        Launcher2.initMainThread("");
        Properties params = StringUtil.toProperties(args, "param");
        ConfigDir configDirs[] = Launcher2.resolveConfigDirs(params.getProperty("param1"));

        // Holds the directory of the first resolved config dir; initLogging uses it as the folder
        // for the log files.
        String userName = configDirs[0].getDirectory();

        // Passes that directory to Launcher2.applyConfig on the new settings.
        applyUserName(connectionSettings, userName);

        JtsIniFile configStore = createPropertyStore();
        // The result of loadFile picks the branch taken below.
        boolean loadSettingsFromCloud = configStore.loadFile(JtsIniFile.getDefaultIniPath());

        // Runs before initLogging, so the startup settings it logs from SettingsAccess.getStore()
        // already hold these flags.
        applyCommunicationSettings(connectionSettings, configStore, params);

        // The configurator must be initialized before initLogging adds its appenders.
        LogConfigurator.initialize();
        initLogging(userName);

        logger.info("" + userName);

        Launcher2.applyLoginMode(connectionSettings, configStore, loadSettingsFromCloud);

        connectionSettings.setConnectionConfig(Launcher2.createConnectionInfo(connectionSettings, params, configStore));

        // When non-null, this replaces the Debug value set in applyCommunicationSettings.
        final Boolean debugOverride = JtsIniFile.getDebugOverride();

        if (debugOverride != null) {
            connectionSettings.setDebug(debugOverride);
        }

        // From here getContext returns the new context; region and locale setup runs after it.
        context = new LoginContext(connectionSettings, configStore, params);

        Launcher2.applyRegionAndLocale(connectionSettings, loadSettingsFromCloud, configStore, params);

        if (loadSettingsFromCloud) {
            applyLogonSettings(connectionSettings, params, configStore);
            Launcher2.applySettingsDir(connectionSettings, configDirs, configStore);
        } else {
            // This check is done only in the branch where loadFile returned false; invalid options
            // show a dialog and end the process with status 0.
            if (!connectionSettings.getOptions().isValid()) {
                Dialogs.showError(null, I18n.getString("LoginFrame_Inf_3"), 1, I18n.getString("Settings_Error"), true);
                System.exit(0);
            }

            applyLogonSettings(connectionSettings, params, configStore);
            Launcher2.applySettingsDir(connectionSettings, configDirs, configStore);
        }

        Launcher2.applyBrowserPaths(connectionSettings, configStore, false);

        logJnlpParameters();
        logger.info("TWS installer version: {}", ClientInfo.getVersion());

        InstallerType installerType = InstallerType.getInstance();

        // The flag is reused below for the language resource check.
        boolean success = installerType.isInstall4jType();

        if (success) {
            Log2.info("TWS installer type: " + installerType.value());
            rootLogger.info("VM options file: {}", ClientInfo.getVmOptionsFile());
        }

        success = I18n.isResourceLoaded();

        // A failed resource load ends the process with status 0 before the port check.
        if (!success) {
            Log2.error("Error loading language resource file");
            System.exit(0);
        }
        // catch invalid or unavailable API ports at start up
        validateApiPort();
        return context;
    }

    public static Connection getConnection() {
        // Only logs a warning; callers still receive null.
        if (connection == null) {
            Log2.warn("you must first open socket via Connection.java");
        }

        return connection;
    }

    /**
     * Registers the new settings as the SettingsAccess store, so SettingsAccess.getStore() later
     * returns this same object.
     */
    private static ConnectionSettings createSettings() {
        ConnectionSettings connectionSettings = new ConnectionSettings();
        StringUtils.initSettings(connectionSettings);
        SettingsAccess.setStore(connectionSettings);
        return connectionSettings;

    }

    /**
     * touchFile is called on the default path, the same path startLauncher then loads.
     */
    private static JtsIniFile createPropertyStore() {
        String defaultIniPath = JtsIniFile.getDefaultIniPath();
        JtsIniFile configStore = new JtsIniFile();
        configStore.touchFile(defaultIniPath);
        return configStore;
    }

    /** The login connection ConnectionHandler opened: the one getConnection hands out. */
    public static synchronized void setConnection(Connection current) {
        connection = current;
    }

    public static synchronized void openConnection(InetAddress addr) {
        // A second call does nothing while a connection is held, whether it came from here or from
        // setConnection.
        if (connection != null) {
            return;
        }
        // The login server's port and SSL choice come from the settings.
        ConnectionOptions options = context != null ? context.getSettings().getOptions() : null;
        // With no context yet, the target port is 0 and SSL is off.
        connection = new Connection(null, new ConnectionTarget(addr.getHostAddress(), options != null ? options.getRemotePort() : 0),
                options != null && Boolean.TRUE.equals(options.getSslSetting()));
    }

    private static void applyUserName(LaunchOptions o, String userName) {
        Launcher2.applyConfig(o,userName);
    }

    /**
     * Most flags default to false when the ini key is missing. Debug, NsMsgDebug, beta and the
     * empty-user flag are ORed with a command-line flag, so either source can turn them on but
     * neither can turn them off.
     */
    private static void applyCommunicationSettings(ConnectionSettings connectionSettings, JtsIniFile iniFile, Properties args) {
        boolean comDebug = iniFile.getBooleanOrDefault("Communication", "Debug", false);
        boolean comInternal = iniFile.getBooleanOrDefault("Communication", "Internal", false);
        boolean comBeta = iniFile.getBooleanOrDefault("Logon", "beta", false);
        boolean comEmptyUser = iniFile.getBooleanOrDefault("Logon", "", false);
        boolean internalAck = iniFile.getBooleanOrDefault("Logon", "internalAck", false);
        boolean admode = iniFile.getBooleanOrDefault("Communication", "Admode", false);
        boolean useCmTracking = iniFile.getBooleanOrDefault("Communication", "useCMPositionTracking", false);
        boolean enableLogging = iniFile.getBooleanOrDefault("Communication", "enablePositionLogging", false);
        boolean paperSubMgtSetting = iniFile.getBooleanOrDefault("", "paperSubscriptionManagement", false);
        boolean nsMsgDebug = iniFile.getBooleanOrDefault("Communication", "NsMsgDebug", false);

        WebRegionMgr.CookbookMode cookbookMode = WebRegionMgr.CookbookMode.resolve(iniFile.getString("Communication", "useCookbook"));
        connectionSettings.setCookbookMode(cookbookMode);
        connectionSettings.setCookbook(iniFile.getString("Communication", "cookbook"));

        // The flag name is lowercased, so the argument is matched as "debug"; ini Debug=false with
        // the debug flag set gives true.
        connectionSettings.setDebug(comDebug || Launcher2.isFlagSet(args, "Debug".toLowerCase()));
        connectionSettings.setNsMsgDebug(nsMsgDebug || Launcher2.isFlagSet(args, "NsMsgDebug".toLowerCase()));

        connectionSettings.setInternal(comInternal);
        connectionSettings.setAdmode(admode);
        connectionSettings.setCmPositionTracking(useCmTracking);
        connectionSettings.setInternalAck(internalAck);
        connectionSettings.setPositionLogging(enableLogging);
        connectionSettings.setBeta(comBeta || Launcher2.isFlagSet(args, "beta"));
        connectionSettings.setAccountFlavor(args.getProperty(""));
        connectionSettings.setEmptyUser(comEmptyUser || Launcher2.isFlagSet(args, emptySection));
        connectionSettings.setMode(args.getProperty("mode"));
        connectionSettings.setUibinding(iniFile.getBooleanOrDefault("Communication", "uibinding", false));
        boolean onDemandSSL = iniFile.getBooleanOrDefault("Communication", "OnDemandSSL", false);
        connectionSettings.setOnDemandSsl(onDemandSSL);

        connectionSettings.setMaxUser(iniFile.getString("Logon", "maxUser".toLowerCase()));
        connectionSettings.setDemo(iniFile.getString("Logon", "demo".toLowerCase()));
        connectionSettings.setPassReset(iniFile.getString("Logon", "passReset".toLowerCase()));

        // Each entry of the ini "demo" section is copied, and its value is encoded with
        // ByteCodec.encodeString and appended to the server settings.
        StringUtils.copyMap((Map) iniFile.get("demo")).forEach((key, value) -> applyServerSetting(connectionSettings, (String) key, (IniEntry) value));

        // For each UI key, a non-blank command-line value wins; otherwise the ini value is used.
        connectionSettings.setUiSetting("uiLockCheckDelay", resolveProperty(args, "uiLockCheckDelay", new IniValue(iniFile, "", "uiLockCheckDelay", "")));
        connectionSettings.setUiSetting("uiLockStartGrace", resolveProperty(args, "uiLockStartGrace", new IniValue(iniFile, "", "uiLockStartGrace", "")));
        connectionSettings.setUiSetting("uiLockWindowGrace", resolveProperty(args, "uiLockWindowGrace", new IniValue(iniFile, "", "uiLockWindowGrace", "")));
        connectionSettings.setUiSetting("uiKeepAliveTimeout", resolveProperty(args, "uiKeepAliveTimeout", new IniValue(iniFile, "", "uiKeepAliveTimeout", "")));
        connectionSettings.setUiSetting("disableSSLCustomTrustManager", resolveProperty(args, "disableSSLCustomTrustManager", new IniValue(iniFile, "Communication", "disableSSLCustomTrustManager", "")));
        connectionSettings.setUiSetting("debugCloud", resolveProperty(args, "debugCloud", new IniValue(iniFile, "Communication", "debugCloud", "")));
        connectionSettings.setUiSetting("paperSubscriptionManagement", Boolean.toString(paperSubMgtSetting));
        JtsIniFile.setOverridesDisabled(true);
        JtsIniFile.setOverrides(args);
    }

    /**
     * Steps defaults to 60, and the pacing TimeSlice and MsgsPerSlice default to 0 when missing;
     * the boolean keys use getBoolean with no explicit default.
     */
    private static void applyLogonSettings(ConnectionSettings connectionSettings, Properties args, JtsIniFile iniFile) {
        connectionSettings.getOptions().setLocalPort(Launcher2.getLocalPort(args, iniFile));
        connectionSettings.getOptions().setUseSsl(iniFile.getBoolean("Logon", "UseSSL"));
        connectionSettings.setSteps(iniFile.getInt("Logon", "Steps", 60));

        // Each of the two service and SSO debug flags is on when either the ini key or its
        // lowercased command-line flag is set.
        connectionSettings.setServiceDebug(iniFile.getBoolean("Communication", "ServiceDebug") || Launcher2.isFlagSet(args, "ServiceDebug".toLowerCase()));
        connectionSettings.setSsoDebug(iniFile.getBoolean("Communication", "ssoDebug") || Launcher2.isFlagSet(args, "ssoDebug".toLowerCase()));
        connectionSettings.setDeepDataDebug(iniFile.getBoolean("Communication", DEEP_DATA_DEBUG_KEY));
        connectionSettings.setHistogramDebug(iniFile.getBoolean("Communication", HISTOGRAM_DEBUG_KEY));
        connectionSettings.setEmptyOption(iniFile.getBoolean("Communication", emptySection));
        connectionSettings.setOutOfBandDebug(iniFile.getBoolean("Communication", "OutOfBandDebug"));
        connectionSettings.setDelayedDirectRoute(iniFile.getBoolean("Communication", DELAYED_DIRECT_ROUTE_KEY));
        connectionSettings.getOptions().setTimeSlice(iniFile.getInt(PACING_GROUP, TIME_SLICE_KEY, 0));
        connectionSettings.getOptions().setMsgsPerSlice(iniFile.getInt(PACING_GROUP, MSGS_PER_SLICE_KEY, 0));
        connectionSettings.setRunMode(iniFile.getRunMode());
        connectionSettings.setUseRemoteSettings(iniFile.getUseRemoteSettings());
        connectionSettings.setDsaAdInfo(ClientState.parse(iniFile.getString("Logon", "dsaAdInfo")));
    }


    /**
     * A missing file is created and filled with a time-seeded random int in hex, padded to 8
     * characters; for example, 0x1a2b becomes "00001a2b". A negative int is already 8 hex digits
     * long.
     */
    public static String getOrCreateHwid() {
        String hwid = "";
        try {
            File file = new File(hwidFilePath);
            if (!file.exists()) {
                file.createNewFile();
                hwid = Integer.toHexString(new Random(System.currentTimeMillis()).nextInt());
                hwid = padWithZeros(hwid);
                writeHwidFile(hwid, file);
                return hwid;
            } else {
                // An existing file is returned as read when it has at least 8 characters; a
                // shorter one is padded in the returned value only and is not rewritten.
                hwid = StringUtils.readFile(hwidFilePath);
                return hwid.length() >= MIN_ID_LENGTH ? hwid : padWithZeros(hwid);
            }
        } catch (Exception ex) {
            Log2.error("Err: can't create tws id file [" + hwidFilePath + "]", ex);
            hwid = "";
        }
        return hwid;
    }

    /**
     * The bytes go to hwidFilePath in the platform charset, and the file argument is only used to
     * mark it read-only, so callers pass a File for that same path.
     */
    public static void writeHwidFile(String hwid, File file) throws FileNotFoundException, IOException {
        FileOutputStream os = new FileOutputStream(hwidFilePath);
        os.write(hwid.getBytes());
        os.close();
        file.setReadOnly();

        // On Windows, the attrib command is run on the same path after the file is written.
        if (StringUtils.isWindows()) {
            Runtime.getRuntime().exec(new String[]{"attrib", "", hwidFilePath});
        }
    }

    /**
     * Left-pads to MIN_ID_LENGTH: "abc" becomes "00000abc", a blank input becomes "00000000", and
     * input of 8 or more characters is returned unchanged.
     */
    protected static String padWithZeros(String str) {
        if (StringUtils.isBlank(str))
            str = "";

        if (str.length() < MIN_ID_LENGTH) {
            int stringsToAdd = MIN_ID_LENGTH - str.length();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < stringsToAdd; i++) {
                sb.append("0");
            }
            sb.append(str);
            str = sb.toString();
        }

        return str;
    }

    private static void logJnlpParameters() {
        String jnlpGendate = "";
        final String jnlpProperty = "jnlp.gendate";
        // Logs the jnlp.gendate property when it is set; a missing one is only reported when
        // ConfigLocator reports a JNLP launch.
        if ((jnlpGendate = System.getProperty(jnlpProperty)) != null) {
            Log2.info("JNLP parameters: " + jnlpGendate);
        } else if (ConfigLocator.isJnlpLaunch()) {
            Log2.info("JNLP parameters are missing for property: " + jnlpProperty);
        }
    }

    private static String resolveProperty(Properties args, String key, IniValue iniValue) {
        // fromFile holds the command-line value. If it is blank, the ini value is used, or null
        // when no IniValue is given.
        String fromFile = args.getProperty(key);

        return StringUtils.isBlank(fromFile) ? (iniValue != null ? iniValue.getValue() : null) : fromFile;
    }

    private static void initLogging(String userName) {
        // Removes the old log.txt and oldlog.txt from the log folder before the launcher log is
        // attached.
        FileUtils.deleteFile(StringUtils.childPath(userName, "log.txt"));
        FileUtils.deleteFile(StringUtils.childPath(userName, "oldlog.txt"));

        LogFileType logFileType = LogFileType.LAUNCHER;
        File logFile = new File(userName, logFileType.logPrefix() + logFileType.logExtension());
        // Existence is checked before the rolling appender is added, which may create the file, so
        // logRestart learns whether an earlier log is being appended to.
        boolean appendLogFile = logFile.exists();

        LogConfigurator.addRollingFileAppender(logFile);
        // logged problems and diagnostics reports go to the log's directory
        FileDiagnostics diagnostics = new FileDiagnostics(new File(userName));
        Log2.setDiagnostics(diagnostics);
        LogConfigurator.addDiagnosticsAppender(diagnostics);

        Launcher2.logRestart("", appendLogFile);
        Launcher2.logStartupSettings(SettingsAccess.getStore());

    }

    /**
     * SHA-1 of the name's platform-charset bytes, with each of the 20 bytes turned into two
     * letters, giving 40 letters from a to p. Any exception, such as a null name, leaves
     * ERROR_MARKER, because result is cleared only after the digest succeeds.
     */
    public static String hashName(String userName) {
        String result = ERROR_MARKER;

        try {
            byte[] sha1 = sha1(userName.getBytes());
            result = "";
            for (int i = 0; i < sha1.length; i++) {
                result += toLetterPair(sha1[i]);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The high and low nibbles each map onto a..p. For byte 0x3F, 3 gives 'd' and 15 gives 'p', so
     * the result is "dp"; the mask keeps negative bytes in range, so 0xF0 gives "pa".
     */
    private static String toLetterPair(byte b) {
        String result = "";
        result += (char) ('a' + ((b >> 4) & 0x0F));
        result += (char) ('a' + (b & 0x0F));
        return result;
    }

    private static byte[] sha1(byte[] input) throws Exception {
        return digest(input, "SHA-1");
    }
    private static byte[] digest(byte[] input, String alg) throws Exception {
        MessageDigest md = MessageDigest.getInstance(alg);
        return md.digest(input);
    }

    public static String getUserDirName(LoginCredentials lc) {
        return getDirectoryName(true, lc);
    }


    /**
     * Picks the source name, then lets resolveDirectoryPath decide between the hashed and the
     * plain full path.
     */
    public static String getDirectoryName(boolean withPrefix, LoginCredentials lc) {
        String directoryName = resolveDirectorySource(withPrefix, lc);
        return resolveDirectoryPath(directoryName);
    }


    /**
     * Returns the source name of the directory, before SettingsAccess.getRawIniValue() is added
     */

    public static String resolveDirectorySource(boolean withPrefix, LoginCredentials lc) {

        // A login with a token always uses the token. Without a token, withPrefix=true uses the
        // prefixed alias when the demo name matches, and every other case uses the prefixed user
        // name.
        boolean isHashedAlias = lc.hasToken() ? false : withPrefix;
        boolean isFirstAliasFormat = !isHashedAlias ? false : lc.isDemoNameMatching();
        String firstAliasFormat = !isFirstAliasFormat ? "" : lc.getPrefixedAlias();
        String directoryName = isFirstAliasFormat ? firstAliasFormat :
                lc.hasToken() ? lc.getToken() : lc.getPrefixedUserName();

        return directoryName;
    }

    // Full directory path: the hashed form when it is in use, else the plain form
    public static String resolveDirectoryPath(String userName) {
        if (useLongConfigName(userName)) {
            return hashedUserPath(userName, true);
        }
        return getUserDirectoryPath(userName, true);
    }

    // Directory name without the settings root and trailing separator
    public static String resolveDirectoryName(String userName) {
        if (useLongConfigName(userName)) {
            return hashedUserPath(userName, false);
        }
        return getUserDirectoryPath(userName, false);
    }

    /**
     * Returns the prefixed alias for demo-matching names without a token,
     * otherwise the token or the prefixed user name.
     */

    private static String resolveUserDirectory(LoginCredentials lc) {

        // Chooses the same name as resolveDirectorySource(true, lc).
        boolean isFirstAliasFormat = lc.hasToken() ? false : lc.isDemoNameMatching();
        String firstAliasFormat = !isFirstAliasFormat ? null : lc.getPrefixedAlias();
        String directoryName = isFirstAliasFormat ? firstAliasFormat :
                lc.hasToken() ? lc.getToken() : lc.getPrefixedUserName();

        return directoryName;
    }


    /**
     * Defaults to the hashed name. The plain name is chosen only when the plain folder exists and
     * the hashed one does not; when both exist, or the plain one is missing, the result is true.
     */
    public static boolean useLongConfigName(String userName) {
        boolean result = true;
        String shortUserPath = getUserDirectoryPath(userName, true);
        if (isExistingDirectory(shortUserPath)) {
            String longUserDir = hashedUserPath(userName, true);
            result = isExistingDirectory(longUserDir);
        }
        logger.trace(String.format("useLongConfigName: uName=%s result=%s", userName, result));
        return result;
    }


    /**
     * True only for an existing directory; a regular file at the path gives false.
     */
    public static boolean isExistingDirectory(String path) {
        File f = new File(path);
        boolean result = f.exists();
        if (!result) return false;
        return result && f.isDirectory();
    }


    private static void deleteDirectoryTree(String path) {
        // File.delete() removes a directory only when it is empty; the walk with DeleteVisitor
        // follows, and an IOException is logged, not thrown.
        if (isExistingDirectory(path)) {
            File f = new File(path);
            f.delete();
            try {
                Files.walkFileTree(Paths.get(f.getAbsolutePath()), new DeleteVisitor());
            } catch (IOException ex) {
                Log2.error("Failed to clean-up user's directory", ex);
            }
        }
    }

    /**
     * Returns true if either short-alias or compressed dirs exist
     */
    public static boolean hasUserDirectory(LoginCredentials lc) {
        String sourceName = resolveUserDirectory(lc);
        return hasAnyUserDirectory(sourceName);
    }

    /**
     * A null credential gives false. Otherwise the hashed or plain folder is checked, and then a
     * folder named by JtsIniFile.getUserDirectory(alias) under the settings root.
     */
    public static boolean hasStoredLogin(LoginCredentials lc) {
        boolean result = false;
        if (lc == null) return result;

        if (hasUserDirectory(lc)) {
            result = true;
        } else {
            String sourceName = JtsIniFile.getUserDirectory(lc.getAlias());
            // The fallback path is checked only when Log2.isDebugEnabled returns false for that
            // name; otherwise the result stays false.
            if (!Log2.isDebugEnabled(sourceName)) {
                String savedirValue = SettingsAccess.getRawIniValue();
                String userPath = savedirValue + sourceName + FileUtils.SEPARATOR;
                result = isExistingDirectory(userPath);
            }
        }

        return result;
    }


    /**
     * Both the hashed and the plain folder for the name are removed; a missing one is skipped by
     * deleteDirectoryTree.
     */
    public static void deleteUserDirectories(String userName) {
        String userPath = hashedUserPath(userName, true);
        deleteDirectoryTree(userPath);
        userPath = getUserDirectoryPath(userName, true);
        deleteDirectoryTree(userPath);
    }


    /**
     * Returns true if either short-alias or compressed dirs exist
     */
    public static boolean hasAnyUserDirectory(String userName) {
        // The hashed folder is checked first, and the plain one only when the hashed folder is
        // missing.
        boolean result = false;

        String longUserDir = hashedUserPath(userName, true);
        result = isExistingDirectory(longUserDir);
        if (!result) {
            String shortUserPath = getUserDirectoryPath(userName, true);
            result = isExistingDirectory(shortUserPath);
        }

        return result;
    }

    /**
     * This method checks if socket connections to API ports are available
     * and valid, then spawn a modal dialog which will lead to system exit
     * of TWS if there is an error.
     */
    public static void validateApiPort() {
        // An empty Optional skips all checks and logging.
        Optional<Integer> port = ClientInfo.getApiPort();
        String error = null;

        if (port.isPresent()) {
            int apiPort = port.get();
            // The range is inclusive: 1024 and 65535 pass, while 80 gives the Invalid_api_port
            // message.
            if ((apiPort < MIN_API_PORT) || (apiPort > MAX_API_PORT)) {
                error = I18n.format("Invalid_api_port",
                        String.valueOf(apiPort),
                        String.valueOf(MIN_API_PORT),
                        String.valueOf(MAX_API_PORT));
            } else {
                ServerSocket socket = null;
                boolean available = true;

                try {
                    // Availability is tested by binding a server socket on the port and closing it
                    // at once in finally; a bind failure, as when another process holds port 5000,
                    // gives the Taken_api_port message.
                    socket = new ServerSocket(apiPort);
                    socket.setReuseAddress(true);
                } catch (IOException iex) {
                    available = false;
                    rootLogger.catching(iex);
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException nioex) {
                            rootLogger.catching(nioex);
                        }
                    }
                }

                if (!available) {
                    error = I18n.format("Taken_api_port", String.valueOf(apiPort));
                }

            }

            // Either error shows a dialog and ends the process with status -1, so the log line
            // below runs only for a usable port.
            if (error != null) {
                Dialogs.showError(null,
                        error,
                        0,
                        I18n.getString("Settings_Error"),
                        true);

                System.exit(-1);
            }

            rootLogger.info("The API port was overriden from the system property: {}", apiPort);

        }
    }

    /**
     * True gives the full folder path with the settings root and a trailing separator; false gives
     * only the encoded name.
     */
    public static String getUserDirectoryPath(String userName, boolean addTrailSlash) {
        return addTrailSlash ? getUserDirectory(userName) :
                ByteCodec.encryptString(userName);
    }

    /**
     * Removes the blankName prefix when the name starts with it, hashes the rest with hashName,
     * and, when withPrefix is true, adds the settings root in front and a separator at the end.
     */
    private static String hashedUserPath(String userName, boolean withPrefix) {
        String userNameWithoutPrefix = (userName.startsWith(blankName)) ?
                userName.substring(blankName.length()) : userName;

        String hashed = hashName(userNameWithoutPrefix);
        String result = withPrefix ? SettingsAccess.getRawIniValue() +
                hashed + FileUtils.SEPARATOR : hashed;

        return result;
    }

    /**
     * The settings name (withPrefix true) is migrated first. The session name (withPrefix false)
     * follows only when it is non-blank and different; for a token login both are the token, so
     * only one call runs. Each call catches Throwable, so a failure is logged and does not stop
     * startup.
     */
    public static final void ensureUserDirectories(LoginCredentials lc) {
        String settingsUserName = resolveDirectorySource(true, lc);
        try {
            renameLegacyDirectory(settingsUserName);
        } catch (Throwable e) {
            logger.error("Exception in createOrRenameToNewStyleUserDirectory for settingsUserName", e);
        }
        String sessionUserName = resolveDirectorySource(false, lc);
        if (!StringUtils.isBlank(sessionUserName)) {
            boolean skipSecondCall = StringUtils.isEqual(settingsUserName, sessionUserName);
            if (!skipSecondCall) {
                logger.info("calling createOrRenameToNewStyleUserDirectory for UserDirUsage.SESSION");
                try {
                    renameLegacyDirectory(sessionUserName);
                } catch (Throwable e) {
                    logger.error("Exception in createOrRenameToNewStyleUserDirectory for sessionUserName", e);
                }
            }
        }
    }


    /**
     * With neither folder present, the hashed folder is created. If only the hashed one exists, it
     * is kept; if only the plain one exists, it is renamed to the hashed name. When both exist,
     * the dates from getLastModifiedOrZero decide which folder is moved, as the log lines state.
     */
    private static void renameLegacyDirectory(String uName) {
        File newDir = new File(hashedUserPath(uName, true));
        String newDirPath = newDir.getPath();
        File oldDir = new File(getUserDirectoryPath(uName, true));
        String oldDirPath = oldDir.getPath();
        boolean isNewDir = newDir.exists() ? newDir.isDirectory() : false;
        boolean isOldDir = oldDir.exists() ? oldDir.isDirectory() : false;
        if (isNewDir || isOldDir) {
            if (isNewDir && !isOldDir) {
                logger.info(String.format("createOrRenameToNewStyleUserDirectory: no action: use existing newDir=%s", newDirPath));
                return;
            } else {
                if (!isNewDir && isOldDir) {
                    logger.info(String.format("createOrRenameToNewStyleUserDirectory: rename oldDir=%s to newDir=%s", oldDirPath, newDirPath));
                    oldDir.renameTo(newDir);
                    return;
                } else {
                    long newDirDate = getLastModifiedOrZero(newDir);
                    long oldDirDate = getLastModifiedOrZero(oldDir);
                    String newBadDirPath = newDirPath + "";
                    if (oldDirDate > newDirDate) {
                        logger.info(String.format("createOrRenameToNewStyleUserDirectory: rename newDir=%s to newBadDir=%s", newDirPath, newBadDirPath));
                        newDir.renameTo(new File(newBadDirPath));
                        logger.info(String.format("createOrRenameToNewStyleUserDirectory: rename oldDir=%s to newDir=%s", oldDirPath, newDirPath));
                        oldDir.renameTo(new File(newDirPath));
                    } else {
                        logger.info(String.format("createOrRenameToNewStyleUserDirectory: rename oldDir=%s to newBadDir=%s; use existing newDir=%s", oldDirPath, newBadDirPath, newDirPath));
                        oldDir.renameTo(new File(newBadDirPath));
                    }
                }
            }
        } else {
            logger.info(String.format("createOrRenameToNewStyleUserDirectory: create newDir=%s", newDirPath));
            newDir.mkdirs();
        }
    }

    /**
     * Returns the modification time only when the resolved path is an existing regular file; a
     * missing path or a directory gives 0.
     */
    private static long getLastModifiedOrZero(File dir) {
        File f = new File(dir, "");
        if (!f.exists()) return 0;

        if (f.isFile()) {
            return f.lastModified();
        } else {
            return 0;
        }
    }

    private static void applyServerSetting(ConnectionSettings connectionSettings, String key, IniEntry iniEntry) {
        // The value is encoded with ByteCodec.encodeString before it is added; entries are added
        // in the copied map's iteration order.
        connectionSettings.getServerSettings().add(ByteCodec.encodeString(iniEntry.getValue()));
    }

    /**
     * Package-private access to this class's logger for other classes in the same package.
     */
    static Logger getLogger() {
        return logger;
    }
}
