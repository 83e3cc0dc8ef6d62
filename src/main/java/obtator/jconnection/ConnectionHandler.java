package obtator.jconnection;

import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

import obtator.download.JarDownloader;
import obtator.download.util.DownloadResult;
import obtator.download.util.DownloadState;
import obtator.i18n.I18n;
import obtator.jauthentication.MessageStyle;
import obtator.jauthentication.TaggedLabel;
import obtator.jclient.login.ConnectionSettings;
import obtator.jclient.login.LaunchOptions;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginCredentials;
import obtator.jconnection.validate.NetworkConnectivityMonitor;
import obtator.jsetting.JtsIniFile;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.Log2;
import obtator.trader.common.tag.Tags;

/**
 * Runs a login against the login server: opens the connection to the host and port of the
 * settings, hands it to the authentication, and reports the outcome through the callbacks a
 * login window implements.
 */
public abstract class ConnectionHandler {
    private static final long RETRY_PERIOD_MS = 10000L;
    /** Starts the authentication on an opened connection. */
    private static volatile BiConsumer<ConnectionHandler, Connection> authenticator = obtator.jauthentication.AuthConstants::start;

    private final LoginCredentials defaultCredentials;
    private volatile LoginCredentials credentials;
    private volatile Connection connection;
    private volatile SessionControl control;
    private volatile NetworkConnectivityMonitor validator;
    private volatile ConnectionWatchdog watchdog;
    private volatile boolean busy;
    private volatile boolean reconnecting;

    protected ConnectionHandler(LoginCredentials credentials) {
        this.defaultCredentials = credentials;
        this.credentials = credentials;
    }

    public static void setAuthenticator(BiConsumer<ConnectionHandler, Connection> starter) {
        authenticator = starter;
    }

    public abstract LoginContext getLoginContext();
    public abstract boolean isPrimaryMode();
    public abstract boolean isSecondaryMode();
    /** The trading mode chosen in the login window: paper (true) or live. */
    public abstract boolean isPaperTrading();
    public abstract HotBackupStrategy getHotBackupStrategy();
    public abstract long getMaxWaitMillis();
    public abstract boolean isClientApp();
    protected abstract boolean isStandaloneLogin();
    public abstract String getInstallerCode();
    public abstract void showError(String message, Integer code, MessageStyle style, int mode);
    public abstract void showLabelError(TaggedLabel label, Integer code, MessageStyle style);
    public abstract void onLockout();
    public abstract void onNeedSsl(int code);
    public abstract SessionControl onConnected(int code);
    public abstract void onDisconnected(DisconnectEvent event);
    public abstract void finishDisconnect(boolean reconnect);
    public abstract void disconnectByDesign(int code, String message);
    protected abstract Window getDialogParent();
    protected abstract Window getMainWindow();
    protected abstract void releaseWindow(Window window);
    public abstract void registerTask(Runnable task);
    public abstract void onDownloadFailed(boolean fatal);
    public abstract void handleNotice(String notice);

    public LoginCredentials getCredentials() {
        return credentials != null ? credentials : defaultCredentials;
    }

    public Connection getConnection() {
        return connection;
    }

    public SessionControl getControl() {
        return control;
    }

    public LaunchOptions getOptions() {
        return SettingsAccess.getStore();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setValidator(NetworkConnectivityMonitor validator) {
        this.validator = validator;
    }

    /** The login is over: the network monitor stops watching the connection. */
    void releaseValidator() {
        NetworkConnectivityMonitor v = validator;
        validator = null;
        if (v != null) {
            v.destroy();
        }
    }

    /** Stops the pending reconnect attempts. */
    public void cancelPending() {
        ConnectionWatchdog w = watchdog;
        watchdog = null;
        if (w != null) {
            w.stop();
        }
    }

    /**
     * Starts a login with the given credentials: a new session control becomes current and the
     * connection to the configured login server opens in the background.
     */
    public ConnectionListener createConnectionListener(LoginCredentials credentials) {
        this.credentials = credentials;
        Connection old = connection;
        connection = null;
        if (old != null) {
            old.disconnect(0, DisconnectReason.DISCONNECT_BY_DESIGN, "new login");
        }
        SessionControl newControl = new SessionControl(this);
        control = newControl;
        ConnectionRegistry.setCurrent(newControl);
        LoginContext context = getLoginContext();
        if (context != null) {
            context.setConnectionListener(newControl);
        }
        ConnectionSessions.setCurrent(new ConnectionSession(isPaperTrading()));
        ConnectionInfo peer = getConfiguredPeer();
        connection = new Connection(this, new ConnectionTarget(peer.getHost(), peer.getPort()), isSslConfigured());
        obtator.jclient.login.LoginLauncher.setConnection(connection);
        connectAsync(connection);
        return newControl;
    }

    /**
     * The login server of the settings: host and port of the launch options (launch arguments and
     * ini, see Launcher2.createConnectionInfo), else the ini's Communication/Peer ("host:port").
     */
    protected ConnectionInfo getConfiguredPeer() {
        RuntimeFlags flags = getRuntimeFlags();
        if (flags != null && flags.getHost() != null && !flags.getHost().isEmpty() && flags.getPort() > 0) {
            return new ConnectionInfo(flags.getHost(), flags.getPort());
        }
        JtsIniFile ini = new JtsIniFile();
        ini.loadFile(JtsIniFile.getDefaultIniPath());
        return new ConnectionInfo(ini);
    }

    /** SSL as the launch options set it (the user's choice), else the ini's Logon/UseSSL. */
    protected boolean isSslConfigured() {
        Boolean ssl = getOptions() instanceof ConnectionSettings ? ((ConnectionSettings) getOptions()).getOptions().getSslSetting() : null;
        if (ssl != null) {
            return ssl;
        }
        JtsIniFile ini = new JtsIniFile();
        ini.loadFile(JtsIniFile.getDefaultIniPath());
        return ini.getBooleanOrDefault("Logon", JtsIniFile.USE_SSL, false);
    }

    private RuntimeFlags getRuntimeFlags() {
        LaunchOptions options = getOptions();
        return options != null ? options.getRuntimeFlags() : null;
    }

    void connectAsync(Connection c) {
        reconnecting = c.getSessionId() != 0;
        Thread t = new Thread(() -> openAndAuthenticate(c), "LoginConnect");
        t.setDaemon(true);
        t.start();
    }

    private void openAndAuthenticate(Connection c) {
        // the login waits for the jars fetched at start: a failure asks to retry or exit, and a
        // retry that fails again is fatal and ends this login attempt (the login window comes back)
        DownloadState downloads = JarDownloader.getDownloadState();
        if (downloads != null && downloads.awaitResult() == DownloadResult.FAILED
                && downloads.retryAfter(() -> onDownloadFailed(false)) == DownloadResult.FAILED) {
            onDownloadFailed(true);
            finishDisconnect(false);
            return;
        }
        if (c.isEmpty()) {
            onConnectFailed(I18n.getString("No_login_server_configured"));
            return;
        }
        try {
            c.connect(0, getOptions());
        } catch (IOException e) {
            Log2.warning("Connection to " + c.getEndpoint() + " failed: " + e);
            reconnecting = false;
            String message = I18n.format("Unable_to_connect_to", String.valueOf(c.getEndpoint()), e.getMessage());
            SessionControl sc = control;
            if (sc != null) {
                sc.onConnectionEnded(new DisconnectEvent(c.getSessionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, message));
            }
            onConnectFailed(message);
            return;
        }
        reconnecting = false;
        SessionControl sc = control;
        if (sc != null) {
            sc.setConnected(true);
        }
        BiConsumer<ConnectionHandler, Connection> a = authenticator;
        if (a == null) {
            c.disconnect(0, DisconnectReason.DISCONNECT_BY_DESIGN, "no authentication");
            onConnectFailed(I18n.format("No_authentication_available_for", String.valueOf(c.getEndpoint())));
            return;
        }
        a.accept(this, c);
    }

    /**
     * The authentication completed: the session becomes ready and keeps alive, the server
     * (Communication/Peer) and its SSL use are saved in the ini, and the login's progress window
     * (the splash) is released as finished.
     */
    public SessionControl completeLogin(int code) {
        Connection c = connection;
        if (c != null) {
            JtsIniFile.recordSslCheck(c);
            JtsIniFile.saveIniAsync(c, c.getTransport());
        }
        // the login window's callback touches Swing components
        SessionControl[] result = new SessionControl[1];
        Runnable connected = () -> result[0] = onConnected(code);
        if (SwingUtilities.isEventDispatchThread()) {
            connected.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(connected);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                Log2.errorWithTrace("Login completion failed", e.getCause());
            }
        }
        SessionControl current = control;
        if (current != null) {
            current.markReady(getMainWindow());
        }
        SwingUtilities.invokeLater(() -> releaseWindow(getDialogParent()));
        return result[0];
    }

    /**
     * The connection of a completed login broke: the watchdog starts and the user is asked
     * whether to reconnect or to exit.
     */
    void onConnectionLost(DisconnectEvent event) {
        SessionControl sc = control;
        if (sc != null) {
            ConnectionWatchdog w = new ConnectionWatchdog(sc, RETRY_PERIOD_MS);
            watchdog = w;
            w.start();
        }
        SwingUtilities.invokeLater(() -> new ConnectionPromptDialog(getMainWindow(), I18n.get("Connectivity_with_server_is_broken"),
            Tags.connectionLostConfirmRelogin.getText(), () -> {
                Connection c = connection;
                if (c != null) {
                    connectAsync(c);
                }
            }, () -> {
                cancelPending();
                Log2.log("Application exit");
                System.exit(0);
            }).setVisible(true));
    }

    /** The connection could not be opened or broke before the login completed. */
    void onConnectFailed(String message) {
        showError(message, null, null, 0);
    }

    /** The network monitor and, for an unfinished login, the user hear of the end at once. */
    void onConnectionClosed(Connection c, DisconnectEvent event) {
        if (c != connection) {
            return;
        }
        SessionControl sc = control;
        if (sc != null) {
            sc.onConnectionEnded(event);
        }
        if (event.getReason() == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET && sc != null && !sc.isReady() && sc.isActive()) {
            onConnectFailed(event.getMessage());
        }
        onDisconnected(event);
    }
}
