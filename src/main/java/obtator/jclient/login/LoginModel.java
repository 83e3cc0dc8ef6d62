package obtator.jclient.login;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obtator.feature.welcome.WelcomeContext;
import obtator.jconnection.Peer;
import obtator.jconnection.PeerAddress;
import obtator.jsetting.JtsIniFile;
import obtator.trader.common.url.Region;

/** What the login window shows and edits: the server connection, the users, the mode. */
public class LoginModel {
    /** The servers of the known regions; a connection to one of them follows the region choice. */
    public static final List<ConnectionOptions> DEFAULT_CONNECTIONS = createDefaultConnections();

    private final ConnectionSettings settings;
    private final LoginHandler userSettings;
    private String lastUser;
    private String lastMode;
    private final boolean firstStart;
    private boolean newAccount;

    public LoginModel(ConnectionSettings settings, JtsIniFile ini) {
        this.settings = settings;
        this.userSettings = new LoginHandler(ini);
        this.lastUser = ini.getString(JtsIniFile.LOGON_SECTION, JtsIniFile.LAST_USER);
        this.lastMode = ini.getString(JtsIniFile.LOGON_SECTION, "tradingMode");
        this.firstStart = this.lastUser == null && this.userSettings.entryCount() == 0;
    }

    private static List<ConnectionOptions> createDefaultConnections() {
        List<ConnectionOptions> list = new ArrayList<>();
        for (Region r : new Region[]{Region.PRIMARY, Region.SECONDARY, Region.TERTIARY, Region.QUATERNARY,
                Region.LEGACY, Region.MAIN, Region.SPECIAL, Region.FALLBACK}) {
            list.add(new ConnectionOptions(new PeerAddress(r.getHost(), r.getPort())));
        }
        return Collections.unmodifiableList(list);
    }

    public ConnectionOptions getConnection() {
        return this.settings.getOptions();
    }

    public void setHostAndPort(Peer hostAndPort) {
        if (hostAndPort != null) {
            getConnection().setHostAndPort(hostAndPort);
        }
    }

    /** The connection came from the settings rather than from a region. */
    public boolean isUseDefaultHost() {
        return !getConnection().isEmpty();
    }

    /**
     * Whether the server offers storing the settings on it ("s3store" of its URL list); before the
     * list, "Store settings on server" as the ini held it at start; null when neither is known.
     */
    public Boolean getServerSettingsFlag() {
        Boolean s3Store = this.settings.getS3Store();
        return s3Store != null ? s3Store : this.settings.getUseRemoteSettings();
    }

    /** "Store settings on server" as the ini holds it now. */
    public Boolean getStoreSettings() {
        JtsIniFile ini = new JtsIniFile();
        ini.loadFile(JtsIniFile.getDefaultIniPath());
        return ini.getUseRemoteSettings();
    }

    public Boolean getLocalSettingsFlag() {
        return getStoreSettings();
    }

    public LoginHandler getUserSettings() {
        return this.userSettings;
    }

    public LoginHandler getUserHistory() {
        return this.userSettings;
    }

    /** A settings directory fixed by the administrator leaves the connection fields out. */
    public boolean isRestricted() {
        return ConfigLocator.isConfigured();
    }

    /** Settings can't be written to the settings directory. */
    public boolean isReadOnly() {
        String dir = getSettingsDirectory();
        return dir != null && new File(dir).exists() && !new File(dir).canWrite();
    }

    public String getLastUser() {
        return this.lastUser;
    }

    public String getLastMode() {
        return this.lastMode;
    }

    /** The user of the login now starting; saved as the last user. */
    public void setLastUser(String lastUser) {
        this.lastUser = lastUser;
    }

    /** The trading mode code ("l" or "p") of the login now starting. */
    public void setLastMode(String lastMode) {
        this.lastMode = lastMode;
    }

    /** Nobody has logged in from this settings directory yet. */
    public boolean isFirstStart() {
        return this.firstStart;
    }

    public void setNewAccount(boolean newAccount) {
        this.newAccount = newAccount;
    }

    public WelcomeContext getWelcomeInfo() {
        return this.newAccount ? new WelcomeContext("new_account", null, null) : WelcomeContext.NONE;
    }

    public String getSettingsDirectory() {
        return this.settings.getSettingsDir();
    }
}
