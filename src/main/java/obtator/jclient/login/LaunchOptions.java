package obtator.jclient.login;

import java.util.Map;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.jauthentication.AuthContext;
import obtator.jclient.context.AppContext;
import obtator.jconnection.RuntimeFlags;
import obtator.trader.common.url.WebRegionMgr;

/** The options the launcher runs with: flags, settings directory and per-run values. */
public interface LaunchOptions extends AppContext {
    boolean isDebug();

    boolean isInternal();

    boolean isHmdsDebug();

    boolean isAdMode();

    boolean isUseCMPositionTracking();

    boolean isLogPositionDetails();

    boolean isOutOfBandDebug();

    boolean isOfflineMode();

    boolean isLocalMode();

    /** This launch logs in again with a saved session. */
    boolean isReconnect();

    String getMode();

    String getValue(String key);

    void setValue(String key, String value);

    /** The path of the named file in the settings directory, e.g. "jts.ini". */
    String getString(String name);

    String getSetting(String name);

    void putSetting(String name, Object value);

    void removeKey(String name);

    /** The settings directory with a trailing separator, or "" when none is set. */
    String getRawIniValue();

    String getInstanceId();

    String getSettingsDir();

    void setSettingsDir(String dir);

    String getStoredSettingsDir();

    void setConfigDir(String dir);

    void setConfigDirs(ConfigDir[] dirs);

    void setProxyEnabled(boolean enabled);

    void setBrowsers(Map browsers);

    void setS3Store(Boolean s3Store);

    WebRegionMgr.CookbookMode getCookbookMode();

    String getMaxUser();

    String getDemo();

    String getPassReset();

    AutoRestartDescriptor getAutoRestartDescriptor();

    void setAutoRestartDescriptor(AutoRestartDescriptor descriptor);

    NetworkSettings getNetworkSettings();

    NetworkSettings getGatewaySettings();

    AuthContext getAuthContext();

    RuntimeFlags getRuntimeFlags();
}
