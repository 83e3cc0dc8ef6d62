/*
 * Implements LaunchOptions in memory: flags and strings sit in protected fields that a subclass's
 * setters fill, while free-form values share one concurrent map behind both getValue/setValue and
 * getSetting/putSetting. Paths are built from settingsDir: getRawIniValue makes sure it ends in a
 * separator, and getString appends a file name to that. getRuntimeFlags keeps one RuntimeFlags for
 * the connection's current host and port and builds a new one when either of them changes.
 */
package obtator.jclient.login;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.jauthentication.AuthContext;
import obtator.jconnection.RuntimeFlags;
import obtator.jsetting.JtsIniFile;
import obtator.trader.common.url.WebRegionMgr;

/** Launch options held in memory; the start fills them from the arguments and the ini file. */
public class DefaultLaunchOptions implements LaunchOptions {
    /**
     * isOfflineMode and isLocalMode compare these with mode without case; LoginConstants puts both
     * in its excluded set.
     */
    static final String OFFLINE_MODE = "offline";
    static final String LOCAL_MODE = "local";

    /**
     * ConcurrentHashMap accepts no null keys or values, which is why putSetting removes the key on
     * null instead of storing it.
     */
    private final Map<String, Object> settings = new ConcurrentHashMap<>();
    protected boolean debug;
    protected boolean internal;
    protected boolean hmdsDebug;
    protected boolean adMode;
    protected boolean cmPositionTracking;
    protected boolean positionLogging;
    protected boolean outOfBandDebug;
    protected String mode;
    protected WebRegionMgr.CookbookMode cookbookMode = WebRegionMgr.CookbookMode.DEFAULT;
    protected String maxUser;
    protected String demo;
    protected String passReset;
    /**
     * Starts empty (host null, port 0), so until a server is set the runtime flags are built for a
     * null host and port 0.
     */
    protected ConnectionOptions connection = new ConnectionOptions(null);
    private String settingsDir;
    private String configDir;
    /**
     * Starts as an empty array rather than null.
     */
    private ConfigDir[] configDirs = new ConfigDir[0];
    private boolean proxyEnabled;
    private Map browsers = new HashMap();
    private Boolean s3Store;
    private AutoRestartDescriptor autoRestartDescriptor;
    private AuthContext authContext;
    private final NetworkSettings networkSettings = new NetworkSettings();
    private RuntimeFlags runtimeFlags;

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isInternal() {
        return this.internal;
    }

    public boolean isHmdsDebug() {
        return this.hmdsDebug;
    }

    public boolean isAdMode() {
        return this.adMode;
    }

    public boolean isUseCMPositionTracking() {
        return this.cmPositionTracking;
    }

    public boolean isLogPositionDetails() {
        return this.positionLogging;
    }

    public boolean isOutOfBandDebug() {
        return this.outOfBandDebug;
    }

    public boolean isOfflineMode() {
        // A null mode gives false, because equalsIgnoreCase(null) is false.
        return OFFLINE_MODE.equalsIgnoreCase(this.mode);
    }

    public boolean isLocalMode() {
        return LOCAL_MODE.equalsIgnoreCase(this.mode);
    }

    public boolean isReconnect() {
        // Counts as a reconnect exactly when a descriptor has been set.
        return this.autoRestartDescriptor != null;
    }

    public String getMode() {
        return this.mode;
    }

    /** Values and settings share one table, so a setting put at start reads back as a value. */
    public String getValue(String key) {
        return getSetting(key);
    }

    public void setValue(String key, String value) {
        putSetting(key, value);
    }

    public String getString(String name) {
        // With settingsDir "/home/u/Jts", "jts.ini" gives "/home/u/Jts/jts.ini"; with no settings
        // directory the name comes back bare, relative to the working directory.
        return getRawIniValue() + name;
    }

    public String getSetting(String name) {
        Object value = this.settings.get(name);
        // Goes through toString, so a non-string value stored with putSetting reads back as its
        // text.
        return value != null ? value.toString() : null;
    }

    public void putSetting(String name, Object value) {
        if (value == null) {
            this.settings.remove(name);
        } else {
            this.settings.put(name, value);
        }
    }

    public void removeKey(String name) {
        this.settings.remove(name);
    }

    public String getRawIniValue() {
        // A null or empty directory gives "" rather than a lone separator.
        if (this.settingsDir == null || this.settingsDir.isEmpty()) {
            return "";
        }
        // Adds the separator only when it is missing, so "/opt/Jts/" and "/opt/Jts" both give
        // "/opt/Jts/".
        return this.settingsDir.endsWith(File.separator) ? this.settingsDir : this.settingsDir + File.separator;
    }

    /** Tells this launcher's log lines from those of other launchers on the machine. */
    public String getInstanceId() {
        // The process id in decimal, so every call within one JVM returns the same value.
        return Long.toString(ProcessHandle.current().pid());
    }

    public String getSettingsDir() {
        return this.settingsDir;
    }

    public void setSettingsDir(String dir) {
        this.settingsDir = dir;
    }

    /** The settings directory saved in the ini file, [Communication] SettingsDir. */
    public String getStoredSettingsDir() {
        // Reads the ini on each call and gives null when the key is absent.
        return JtsIniFile.readIniString(JtsIniFile.COMMUNICATION_SECTION, JtsIniFile.SETTINGS_DIR, null);
    }

    public void setConfigDir(String dir) {
        this.configDir = dir;
    }

    public void setConfigDirs(ConfigDir[] dirs) {
        this.configDirs = dirs;
    }


    public String getBaseDirectory() {
        // Only null counts as unset, so an empty configDir is returned in place of settingsDir.
        return this.configDir != null ? this.configDir : this.settingsDir;
    }

    public void setProxyEnabled(boolean enabled) {
        this.proxyEnabled = enabled;
    }


    public void setBrowsers(Map browsers) {
        this.browsers = browsers;
    }


    public void setS3Store(Boolean s3Store) {
        this.s3Store = s3Store;
    }

    /** "s3store" of the server's URL list: storing settings on the server is offered; null before the list. */
    public Boolean getS3Store() {
        return this.s3Store;
    }

    public WebRegionMgr.CookbookMode getCookbookMode() {
        return this.cookbookMode;
    }

    public String getMaxUser() {
        return this.maxUser;
    }

    public String getDemo() {
        return this.demo;
    }

    public String getPassReset() {
        return this.passReset;
    }

    public AutoRestartDescriptor getAutoRestartDescriptor() {
        return this.autoRestartDescriptor;
    }

    public void setAutoRestartDescriptor(AutoRestartDescriptor descriptor) {
        this.autoRestartDescriptor = descriptor;
    }

    public NetworkSettings getNetworkSettings() {
        return this.networkSettings;
    }

    public NetworkSettings getGatewaySettings() {
        // The same object that getNetworkSettings returns.
        return this.networkSettings;
    }

    public AuthContext getAuthContext() {
        return this.authContext;
    }


    /**
     * The login server endpoint as the settings name it: one object per endpoint, so the SSL flag
     * that the server's URL list sets on it (MiscUrlLoader.applyUrls) stays for the need-SSL dialog.
     */
    public RuntimeFlags getRuntimeFlags() {
        RuntimeFlags flags = this.runtimeFlags;
        // Rebuilds when nothing is cached or the host or port differ; Objects.equals copes with a
        // null host.
        if (flags == null || flags.getPort() != this.connection.getRemotePort() || !Objects.equals(flags.getHost(), this.connection.getHost())) {
            // If cached flags were for port 4001 and the connection now says 4000, a new object
            // replaces them, and any SSL flag set on the old one does not carry over.
            flags = new RuntimeFlags(this.connection.getHost(), this.connection.getRemotePort(), null);
            this.runtimeFlags = flags;
        }
        return flags;
    }
}
