package obtator.jclient.login;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenId;
import obtator.jconnection.ConnectionListener;
import obtator.jsetting.JtsIniFile;

/** The result of the start: the options, the ini file read, the launch arguments and the model. */
public class LoginContext implements LaunchArgs {
    private final ConnectionSettings settings;
    private final JtsIniFile ini;
    private final Properties args;
    private final LoginModel loginModel;
    private final Map<String, TokenId> secondFactorSettings;
    private ConnectionListener connectionListener;

    public LoginContext(ConnectionSettings settings, JtsIniFile ini, Properties args) {
        this.settings = settings;
        this.ini = ini;
        this.args = args;
        this.loginModel = new LoginModel(settings, ini);
        this.secondFactorSettings = JtsIniFile.readSecondFactorSettings();
    }

    public ConnectionSettings getSettings() {
        return this.settings;
    }

    /** The ini file as read at start. */
    public JtsIniFile getLoginArgs() {
        return this.ini;
    }

    /** The launch arguments. */
    public Properties getLoginOptions() {
        return this.args;
    }

    public LoginModel getLoginModel() {
        return this.loginModel;
    }

    /** The login window showing this login, refreshed after a language change. */
    public obtator.jclient.ClientSession2 getRootView() {
        return obtator.jclient.ClientSession2.getCurrent();
    }

    public ConnectionListener getConnectionListener() {
        return this.connectionListener;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /** Settings can't be stored when the settings directory can't be written. */
    public boolean isSettingsStorageDisabled() {
        String dir = this.settings.getSettingsDir();
        return dir == null || !new File(dir).canWrite();
    }

    /** The session token a restarted launcher logs in with, or null. */
    public SessionToken getLoginSettings() {
        AutoRestartDescriptor descriptor = this.settings.getAutoRestartDescriptor();
        return descriptor != null ? descriptor.getSessionToken() : null;
    }

    /** The session id a restarted launcher logs in with, or null. */
    public String getSessionInfo() {
        AutoRestartDescriptor descriptor = this.settings.getAutoRestartDescriptor();
        return descriptor != null ? descriptor.getSessionId() : null;
    }

    /** The second-factor devices per user read at start. */
    public Map<String, TokenId> getSecondFactorSettings() {
        return this.secondFactorSettings;
    }
}
