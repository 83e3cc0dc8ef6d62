/*
 * Static startup helpers for the client launcher: they log the runtime environment, choose
 * configuration and settings directories, and turn command-line Properties plus the ini file into
 * LaunchOptions, connection details, login credentials, proxy, browser, region, locale and
 * time-zone settings. Most methods take the same LaunchOptions, Properties and JtsIniFile and
 * write results back into LaunchOptions or into process-wide state such as the default TimeZone,
 * the ProxyConfig and RegionUrls singletons, SettingsAccess and URLConnection defaults. Where both
 * sources give a value, the ini file usually wins over the command line. A few helpers handle
 * restart-seed hex conversion, version-string checks, command execution and JNLP-prefixed system
 * properties.
 */
package obtator.jclient.login;

import feature.search.recorder.JtsMultiLookAndFeel;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jutils.ExceptionHandler;
import jutils.crypt.PasswordCipher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autorestart.AutoRestart;
import obtator.autorestart.AutoRestartDescriptor;
import obtator.autoupdate.AutoUpdater;
import obtator.autoupdate.InstallerType;
import obtator.feature.configure.language.LocaleManager;
import obtator.jclient.ProxyConfig;
import obtator.jconnection.ConnectionConfigurer;
import obtator.jconnection.ConnectionInfo;
import obtator.jconnection.service.ServiceConfig;
import obtator.jfix.FixLauncher;
import obtator.i18n.I18n;
import obtator.jsetting.SettingsAccess;
import obtator.jsetting.IniValue;
import obtator.jsetting.JtsIniFile;
import obtator.jutils.FileUtils;
import obtator.jutils.TimeZones;
import obtator.jutils.ServerClock;
import obtator.jutils.BuildInfo;
import obtator.jutils.StringUtils;
import obtator.jutils.Log2;
import obtator.trader.common.url.RegionUrls;

/**
 * Every member is static and the class keeps no mutable state of its own, so the methods can be
 * called in any combination from the launch sequence.
 */
public class Launcher2
{
    private static final Logger logger = LogManager.getLogger(Launcher2.class);

    /**
     * Placed between parts by joinStrings when it is asked for a separator.
     */
    private static final String SEPARATOR = "|";
    /**
     * Fixed key bytes passed to PasswordCipher by both encryptSeed and decryptSeed, so the two
     * must keep using the same array.
     */
    private static final byte[] RESTART_SEED = "restart_seed_encryption".getBytes();
    private static final String TRUE_VALUE = "true";
    private static final String ONE_VALUE = "1";
    protected static final String REGION_KEY = "region";
    private static final String HOST_KEY = "host";
    private static final String RMTPORT_KEY = "rmtport";
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    public static final String RESTART_PARAM = "restart";
    private static final String LCLPORT_KEY = "lclport";
    public static final String PARAM_KEY = "param";
    public static final String PARAM1_KEY = "param1";
    public static final String PARAM2_KEY = "param2";
    public static final String FOCUS_DEBUG_FILE_NAME = "focusAndSnappingDebugEnabled.txt";
    /**
     * 48 hours in milliseconds: 1000 * 60 * 60 * 48 = 172,800,000, which still fits in an int.
     */
    private static final int RESTART_DELAY_MS = 1000 * 60 * 60 * 48;
    private static final String ARCH_ENV = "PROCESSOR_ARCHITECTURE";
    private static final String ARCH_WOW64_ENV = "PROCESSOR_ARCHITEW6432";
    private static final String ARCH_64 = "64";
    private static final String ARCH_32 = "32";
    public static final String DEMO_CC_NAME = "twsdemo.CC";
    private static final String ACCOUNT_FLAVOR_PROPERTY = "account.flavor";
    private static final String PAPER_FLAVOR = "paper";
    private static final String JTS_CONFIG_DIR_PROPERTY = "jtsConfigDir";

    public static boolean isStale(String fileName)
    {
        // Besides answering whether the file exists, this call has a side effect: an existing file
        // gets its modification time moved 48 hours into the past.
        boolean stale = FileUtils.exists(fileName);
        if (stale) {
            FileUtils.setLastModified(fileName, System.currentTimeMillis() - RESTART_DELAY_MS);
        }
        return stale;
    }

    public static void logStartupSettings(LaunchOptions options)
    {
        // The clock and time-zone lines are inside their own try block, so a failure there is
        // logged and the remaining environment lines are still written.
        try {
            Log2.log("Started on " + new ServerClock().formatInZone());
            logDefaultTimeZone();
        } catch (Exception e) {
            Log2.logError(e);
        }

        Log2.log("java version = " + System.getProperty("java.version"));
        Log2.log("sun.arch.data.model = " + System.getProperty("sun.arch.data.model"));
        Log2.log("os = " + System.getProperty("os.name"));
        logOsArchitecture();
        Log2.log("runtime = " + System.getProperty("java.runtime.name"));
        Log2.log("vendor = " + System.getProperty("java.vm.vendor"));
        Log2.log("vm name = " + System.getProperty("java.vm.name"));
        Log2.log("username = '" + getUserName() + "'");

        // Each option flag is logged only when it is true, which keeps the startup log short for
        // ordinary runs.
        if (options.isInternal()) Log2.log("internal=" + options.isInternal());
        if (options.isDebug()) Log2.log("debug=" + options.isDebug());
        if (options.isHmdsDebug()) Log2.log("hmdsDebug=" + options.isHmdsDebug());
        if (options.isAdMode()) Log2.log("adMode=" + options.isAdMode());
        if (options.isUseCMPositionTracking()) Log2.log("useCMPositionTracking=" + options.isUseCMPositionTracking());
        if (options.isLogPositionDetails()) Log2.log("logPositionDetails=" + options.isLogPositionDetails());
        if (options.isOutOfBandDebug()) Log2.log("outOfBandDebug=" + options.isOutOfBandDebug());
    }

    private static void logOsArchitecture()
    {
        String archEnv = System.getenv(ARCH_ENV);
        String arch6432 = System.getenv(ARCH_WOW64_ENV);

        String arch;
        // On Windows the WOW64 variable is set when a 32-bit process runs on a 64-bit system, so
        // checking both variables reports the machine and not the JVM; a value like "AMD64" gives
        // 64, and missing variables (for example on other systems) give 32.
        if (((null != archEnv) && archEnv.endsWith(ARCH_64))
                || ((null != arch6432) && arch6432.endsWith(ARCH_64))) {
            arch = ARCH_64;
        }
        else {
            arch = ARCH_32;
        }
        Log2.log("os architecture = " + arch);
    }

    public static String formatLondonTime(Date date)
    {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss");
        // The result is the pattern digits followed by a space and the zone ID, for example
        // "yyyyMMdd-HH:mm:ss Europe/London" filled in with the London wall-clock time of the given
        // instant.
        ZonedDateTime  londonTime = ZonedDateTime.ofInstant(date.toInstant(), ZoneId.of("Europe/London"));
        ZoneId zone = ZoneId.of("Europe/London");
        return formatter.format(londonTime) + " " + zone;
    }

    public static void logDefaultTimeZone()
    {
        TimeZone tz = TimeZone.getDefault();
        Log2.log("Default timezone:" + tz.getID() + " name:" + tz.getDisplayName() + " dst:" + tz.getDSTSavings());
    }

    public static void logFixInfo()
    {
        Log2.logRaw(FixLauncher.getMessage());
    }

    public static void logRestart(String title, boolean firstInstance)
    {
        // The build date is logged only for a later instance; the first instance does not get the
        // "Created on" line here.
        if (!firstInstance) {
            Launcher2.logCreatedOn();
        }
        Log2.log("------------------------------- " + title + " RESTART --------------------------------");
    }

    public static void logCreatedOn()
    {
        Log2.log("Created on: " + BuildInfo.getBuildDate());
    }

    public static void initSessionDir(String sessionDir)
    {
        // A null session name is passed on to the connection and service configurers as is.
        initSession(sessionDir, null);
    }

    /**
     * Passes the session directory and name to the connection and service configuration.
     */
    public static void initSession(String sessionDir, String sessionName)
    {
        ConnectionConfigurer.configure(sessionDir, sessionName);
        ServiceConfig.configure(sessionDir, sessionName);
        // The focus debug file is removed only after the connection and service configuration has
        // been given the session directory.
        ServiceConfig.configureServices(sessionDir, sessionName);

        applyFocusDebugFile(sessionDir);
    }

    public static void applyConfig(LaunchOptions options, String sessionDir)
    {
        // The directory is created before the options point at it, and the same path is used for
        // both settings and configuration.
        FileUtils.ensureDir(sessionDir);
        options.setSettingsDir(sessionDir);
        options.setConfigDir(sessionDir);
    }

    public static ConfigDir[] resolveConfigDirs(String title)
    {
        String userConfigDir = System.getProperty(JTS_CONFIG_DIR_PROPERTY);

        // An explicit jtsConfigDir system property overrides any locator strategy and yields a
        // single-element array; otherwise the alternate or default locator decides.
        if (!StringUtils.isNotEmpty(userConfigDir)) {
            ConfigLocator bestStrategy;
            if (ConfigLocator.isAlternate()) {
                bestStrategy = ConfigLocator.ALTERNATE;
            } else {
                bestStrategy = ConfigLocator.DEFAULT;
            }
            return bestStrategy.locate(title);
        }
        return new ConfigDir[]{new ConfigDir(userConfigDir)};
    }

    /**
     * Applies the proxy values from the ini file.
     */
    public static void applyLoginMode(LaunchOptions options, JtsIniFile jtsIni, boolean isUsingJnlp)
    {
        // The singleton is fetched before the JNLP check, so this runs on every call, including
        // non-JNLP launches.
        ProxyConfig.getInstance();

        if(isUsingJnlp){
            final IniValue[] values = jtsIni.getProxyOptions();
            // The ini file returns the proxy options positionally: index 0 is the host, 1 the port
            // and 2 the enabled flag.
            final String proxyHost = values[0].getString();
            final int proxyPort = values[1].getInt();
            final boolean proxyEnabled = values[2].getBoolean();

            options.setProxyEnabled(proxyEnabled);

            // With the enabled flag true the method returns here, so the host and port are passed
            // to ProxyConfig only when the flag is false and isNewProxy reports a change.
            if (proxyEnabled) {
                return;
            }

            if( ProxyConfig.getInstance().isNewProxy(proxyHost,proxyPort))
                ProxyConfig.getInstance().setProxy(proxyHost, proxyPort);
        }
    }

    public static void initMainThread(String threadName)
    {
        // The exception handler is installed first so that failures in the following setup steps
        // are already covered by it.
        ExceptionHandler.installHandler();
        Thread.currentThread().setName(threadName);
        JtsMultiLookAndFeel.reinitialize();
        try {
            // A failure here is only logged as a warning and does not stop thread setup.
            URLConnection.setDefaultAllowUserInteraction(false);
        } catch (Exception e) {
            Log2.logWarning(e);
        }
    }

    /**
     * True when the property is "1" or "true" (any case).
     */
    public static boolean isFlagSet(Properties properties, String key)
    {
        // A missing key gives null, which matches neither constant, so the flag counts as unset;
        // "yes" or "on" also count as unset.
        String value = properties.getProperty(key);
        return ONE_VALUE.equals(value) || TRUE_VALUE.equalsIgnoreCase(value);
    }

    /**
     * The ini file wins over the param2 property, which wins over host and rmtport.
     */
    public static ConnectionInfo createConnectionInfo(LaunchOptions options, Properties properties, JtsIniFile jtsIni)
    {
        // Starting value from host and rmtport; the label text is passed to parsePort for its
        // messages. For example, host "a" with rmtport "4000" stays the result when both param2
        // and the ini file give an empty ConnectionInfo.
        ConnectionInfo result = new ConnectionInfo(properties.getProperty(HOST_KEY),
                ConnectionInfo.parsePort(properties.getProperty(RMTPORT_KEY), "rmtport option"));
        ConnectionInfo fromParam = new ConnectionInfo(properties.getProperty(PARAM2_KEY));
        if (!fromParam.isEmpty()) {
            result = fromParam;
        }
        ConnectionInfo fromIni = new ConnectionInfo(jtsIni);
        if (!fromIni.isEmpty()) {
            result = fromIni;
        }
        return result;
    }

    public static void applySettingsDir(LaunchOptions options, ConfigDir[] configDirs, JtsIniFile jtsIni)
    {
        // When the ini names a settings directory, it is prepended to a multi-entry list (A, B
        // becomes S, A, B) or replaces a single entry (A becomes S), and it is marked as selected
        // in the new array.
        String settingsDir = jtsIni.getString("Communication", "SettingsDir");
        ConfigDir[] dirs;
        if (StringUtils.isNotEmpty(settingsDir)) {
            ConfigDir settingsConfigDir = new ConfigDir(settingsDir);
            if (configDirs.length > 1) {
                dirs = ConfigDir.prepend(settingsConfigDir, configDirs);
            } else {
                dirs = new ConfigDir[]{settingsConfigDir};
            }
            ConfigDir.select(dirs, settingsConfigDir);
        } else {
            dirs = configDirs;
        }
        options.setConfigDirs(dirs);
        // Without an ini value the first config directory is used, so configDirs must hold at
        // least one entry.
        String dir = StringUtils.isNotEmpty(settingsDir) ? settingsDir : configDirs[0].getPath();
        logger.info("settings dir: '{}'", dir);
        options.setSettingsDir(dir);
    }

    /**
     * Handle browser. If it is autodetect, we will do it
     */
    public static void applyBrowserPaths(LaunchOptions options,
            JtsIniFile jtsIni, boolean possibleBrowserAuto)
    {
        String linuxBrowser, winBrowser, macBrowser;

        linuxBrowser = jtsIni.getString("browser", "linux_browser");
        winBrowser = jtsIni.getString("browser", "win_browser");
        macBrowser = jtsIni.getString("browser", "mac_browser");

        // search the PATH for firefox, else netscape
        if (possibleBrowserAuto && StringUtils.isLinux() && StringUtils.isEmpty(linuxBrowser)) {
            String pathEnv = System.getenv("PATH");

            String pathSep = System.getProperty("path.separator");
            // Each PATH element is searched recursively in turn; the loop stops at the first
            // Firefox match, while a non-Firefox match is kept in macBrowserTmp and overwritten by
            // later ones.
            StringTokenizer tracker = new StringTokenizer(pathEnv, pathSep);

            BrowserInfo browserInfo = null;
            String winBrowserTmp = null;
            String macBrowserTmp = null;

            while (tracker.hasMoreTokens()) {
                String pathElmt = tracker.nextToken();

                browserInfo = Launcher2.findBrowserInfo(new File(pathElmt),
                        null);
                if (browserInfo == null) {
                    continue;
                }

                if (browserInfo.isFirefox()) {
                    winBrowserTmp = browserInfo.getPath();
                    break;
                }
                else {
                    macBrowserTmp = browserInfo.getPath();
                }
            }

            // A Firefox path (held in winBrowserTmp) is preferred over a Netscape path; if neither
            // was found, linuxBrowser keeps its ini value.
            if (StringUtils.isNotEmpty(winBrowserTmp)) {
                linuxBrowser = winBrowserTmp;
            }
            else if (StringUtils.isNotEmpty(macBrowserTmp)) {
                linuxBrowser = macBrowserTmp;
            }
        }
        Map browser = new HashMap();
        browser.put("linux_browser", linuxBrowser);
        browser.put("win_browser", winBrowser);
        browser.put("mac_browser", macBrowser);
        options.setBrowsers(browser);
    }

    private static BrowserInfo findBrowserInfo(File fromFile, BrowserInfo holder)
    {
        // An earlier Firefox result ends the search at once, which lets the recursion unwind
        // without scanning further files.
        if (holder != null && holder.isFirefox()) {
            return holder;
        }

        if (fromFile.isDirectory()) {
            File[] files = fromFile.listFiles();
            // listFiles returns null for an unreadable directory or on an I/O error, so such a
            // directory is treated as giving no match.
            if (files == null) {
                return holder;
            }
            for (int i = 0; i < files.length; i++) {
                BrowserInfo bi = Launcher2.findBrowserInfo(files[i], holder);
                if (bi != null && bi.isFirefox()) {
                    return bi;
                }
            }
        }
        else if (fromFile.getAbsolutePath().endsWith("/firefox")) {
            return new BrowserInfo(fromFile.getAbsolutePath(), true);
        }
        else if (fromFile.getAbsolutePath().endsWith("/netscape")) {
            return new BrowserInfo(fromFile.getAbsolutePath(), false);
        }
        return holder;
    }

    public static LoginCredentials createLogon(JtsIniFile jtsIni, Properties properties)
    {
        String uname, pword;
        LoginCredentials logon = null;

        // In restart mode the descriptor is marked consumed before its fields are read. The
        // password stays empty because the session token and session ID carry the login, which
        // the login window runs by itself (auto-login). On an IOException, logon stays null and
        // the normal path below runs.
        if( obtator.autorestart.AutoRestart.isRestartMode() ) {
            logger.info("Running in auto-restart mode: restoring session token and session ID...");
            String restartDir = jclient.ClientInfo.getRestartDir();
            try {
                AutoRestartDescriptor restartDescriptor =
                    obtator.autorestart.AutoRestart.load(restartDir);
                AutoRestart.markConsumed( restartDir, true );
                uname = restartDescriptor.getLoginName();
                logon = new LoginCredentials( uname, "");
                logon.setLoginSettings(restartDescriptor.getSessionToken());
                logon.setSessionInfo(restartDescriptor.getSessionId());
                logon.setAutoLogin(Boolean.TRUE);
                SettingsAccess.getInstance().setRestartDescriptor(restartDescriptor);
            } catch(IOException ioe) {
                logger.catching(ioe);
            }
        }

        if (null == logon) {
            uname = properties.getProperty(USERNAME_KEY);
            pword = properties.getProperty(PASSWORD_KEY);

            // Read before the check so it can be used in place of an empty command-line username.
            String jtsUname = jtsIni.getString("Logon", "uname");
            // without command line credentials, take them from the ini file
            if (StringUtils.isEmpty(uname)
                    && StringUtils.isEmpty(pword)
                    && (isLockKeyActive() || isAdmodeEnabled(jtsIni))) {
                uname = jtsUname;
                pword = jtsIni.getString("Logon", "pword");
            }

            logon = new LoginCredentials(uname, pword);
        }

        return logon;
    }

    private static void applyFocusDebugFile(String configDir)
    {
        String debugFile = Log2.resolvePath(configDir, FOCUS_DEBUG_FILE_NAME);

        if (debugFile != null && FileUtils.exists(debugFile)) {
            FileUtils.deleteFile(debugFile);
        }
    }

    private static boolean isAdmodeEnabled(JtsIniFile jtsIni)
    {
        // Missing Admode entries count as false.
        return jtsIni.getBooleanOrDefault("Communication", "Admode", false);
    }

    private static boolean isLockKeyActive()
    {
        boolean value = false;
        try {
            // Both keys must be on at the same moment; getLockingKeyState throws
            // UnsupportedOperationException on platforms that cannot report lock keys, which is
            // caught and leaves false.
            value = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK) &&
                    Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);
        }
        catch (Exception e) {
            Log2.log(e.toString());
        }

        return value;
    }

    public static boolean shouldCheckUpgrade(JtsIniFile jtsIni, Properties properties)
    {
        boolean checkVersion = jtsIni.getBooleanOrDefault("Communication",
                "CheckVersion", true);
        // Suppression can come from either the command-line flag (with isFlagSet's "1" or "true"
        // rule) or the ini file.
        boolean suppressVersionCheck = isFlagSet(properties, "suppress_upgrade") || jtsIni.getBooleanOrDefault("Communication", "suppress_upgrade", false);

        boolean internetAllowed = !jtsIni.getBooleanOrDefault("Communication", "NoInternet", false);

        // With no related settings this is true unless the alternate config locator is in use; any
        // one of suppression, CheckVersion false, alternate location or NoInternet true turns it
        // off.
        return !suppressVersionCheck && checkVersion
                && !ConfigLocator.isAlternate() && internetAllowed;
    }

    /**
     * Extract the local port number
     */
    public static int getLocalPort(Properties properties, JtsIniFile jtsIni)
    {
        String lclPort = properties.getProperty(LCLPORT_KEY);
        // The command-line value only serves as the default; a LocalPort entry in the ini
        // Communication section overrides it.
        int localPortInt = ConnectionInfo.parsePort(lclPort, "lclport option");

        return jtsIni.getInt("Communication", "LocalPort", localPortInt);
    }

    /**
     * Apply region and locale preferences.
     */
    public static void applyRegionAndLocale(
            LaunchOptions options, boolean isUsingJnlp, JtsIniFile jtsIni, Properties properties)
    {
        // A custom time zone from the ini file is applied only for JNLP launches, before region
        // and locale are set.
        if (isUsingJnlp) {
            setCustomTimeZone(jtsIni);
        }
        RegionUrls.getInstance().applyRegion(options, properties.getProperty(REGION_KEY));

        String localeUrl = properties.getProperty("language");
        if (StringUtils.isNotEmpty(localeUrl)) {
            Log2.log("URL for locales.jar from argument: " + localeUrl);
        }
        // The language property is converted even when it is empty or missing, so the Locale
        // setting is always written.
        options.putSetting("Locale", StringUtils.toLocale(localeUrl));
        // The manager is reset before it is initialized again, and strings are reloaded last so
        // they pick up the newly initialized locale.
        LocaleManager.reset();

        LocaleManager.initialize(isUsingJnlp, jtsIni, properties);
        I18n.reload();
    }

    private static void setCustomTimeZone(JtsIniFile jtsIni)
    {
        String timeZoneId = null;
        try {
            timeZoneId = jtsIni.getStringOrDefault("Logon", "TimeZone", null);
            // An empty or blank entry leaves the JVM default time zone unchanged.
            if (StringUtils.isBlank(timeZoneId)) {
                return;
            }

            // TimeZone.getTimeZone returns GMT for an unknown ID instead of failing, which is why
            // the ID is checked against the resolved zone before it is applied.
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
            if (TimeZones.isValid(timeZoneId, timeZone)) {
                Log2.log("Setting custom timezone: " + timeZoneId);
                setDefaultTimeZone(timeZone);
            } else {
                Log2.log("Ignore unknown custom timezone: " + timeZoneId);
            }
        } catch (Throwable t) {
            // Throwable is caught so a bad time-zone entry is logged and never aborts startup.
            Log2.logFailure("Cannot set custom timezone: " + timeZoneId, t);
        }
    }

    /**
     * Sets the default {@link TimeZone} and passes it to {@link ServerClock}.
     *
     * @param timeZone			the new default {@link TimeZone}
     */
    public static void setDefaultTimeZone(TimeZone timeZone)
    {
        if( timeZone == null ) {
            return;
        }

        // The JVM default is changed first, then the same zone is passed to ServerClock.
        TimeZone.setDefault(timeZone);
        ServerClock.applyTimeZone(timeZone);
    }

    public static Process execCommand(String[] args)
    {
        Process result = null;
        try {
            String[] commands = new String[args.length];
            for (int i = 0; i < commands.length; i++) {
                // Each argument is trimmed, and the array form of exec passes them without shell
                // parsing.
                commands[i] = args[i].trim();
            }

            result = Runtime.getRuntime().exec(commands);
        } catch (Exception e) {
            Log2.logStackTrace(e);
            Log2.logError(e);
        }
        // Null is returned when the process could not be started, so callers must check the
        // result.
        return result;
    }

    public static String joinStrings(boolean withSeparator,
            String... strings)
    {
        StringBuilder result = new StringBuilder();

        // For example, joinStrings(true, "a", "b", "c") gives "a|b|c", joinStrings(false, "a",
        // "b") gives "ab", and no strings give an empty string.
        for (int i = 0; i < strings.length; i++) {
            if (withSeparator && i > 0) {
                result.append(SEPARATOR);
            }
            result = result.append(strings[i]);
        }
        return result.toString();
    }

    public static String encryptSeed(String clearString)
    {
        // Empty or null input gives null instead of a hex string.
        if (StringUtils.isEmpty(clearString)) {
            return null;
        }
        // The text is run through PasswordCipher with the fixed seed and the resulting bytes are
        // returned as hex text.
        byte[] clearBytes = PasswordCipher.decodeString(clearString,
                RESTART_SEED);
        return PasswordCipher.bytesToHex(clearBytes);
    }

    public static String decryptSeed(String clearString)
    {
        if (StringUtils.isEmpty(clearString)) {
            return null;
        }
        // Expects the hex form; the bytes are turned back into a string by PasswordCipher with the
        // same fixed seed.
        byte[] clearBytes = PasswordCipher.hexToBytes(clearString);
        return PasswordCipher.encodeBytes(clearBytes, RESTART_SEED);
    }

    public static String getUserName()
    {
        // USER is read first, then USERNAME, and "Unknown" if neither is set.
        String user = System.getenv("USER");
        if (user == null) {
            user = System.getenv("USERNAME");
        }
        if (user == null) {
            user = "Unknown";
        }
        return user;
    }

    public static boolean isVersionFormat(String version)
    {
        if (StringUtils.isEmpty(version)) {
            return false;
        }

        String[] digits = version.split("\\.");
        if (digits.length < 4) {
            return false;
        }

        // The flag starts at 1 and is cleared by any out-of-range or unparsable part; only its
        // lowest bit is tested on return.
        int i = 1;
        try {
            for (String digitString : digits) {
                int digit = Integer.parseInt(digitString);
                if (digit < 0 || digit > 255) {
                    i = 0;
                    break;
                }
            }
        } catch (NumberFormatException e) {
            i = 0;
        }

        return (i & 1) != 0;
    }

    public static String getPropertyOrJnlp(String name)
    {
        // For example, "account.flavor" falls back to "jnlp.account.flavor" when the plain
        // property is empty; the result can still be null.
        String value = System.getProperty(name);
        if (StringUtils.isEmpty(value)) {
            value = System.getProperty("jnlp." + name);
        }
        return value;
    }

    private static final String getAccountFlavor()
    {
        return getPropertyOrJnlp(ACCOUNT_FLAVOR_PROPERTY);
    }

    public static final boolean isPaperAccount()
    {
        // An explicit "paper" flavor in any case decides first; otherwise only an install4j-type
        // installation asks the auto-updater, and every other case gives false.
        if (PAPER_FLAVOR.equalsIgnoreCase(getAccountFlavor())) {
            return true;
        }
        else if (InstallerType.getInstance().isInstall4jType()) {
            return AutoUpdater.isPaperTrading();
        } else {
            return false;
        }
    }
}
