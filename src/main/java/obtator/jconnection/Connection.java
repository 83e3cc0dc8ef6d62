package obtator.jconnection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import javax.net.SocketFactory;

import obtator.jauthentication.AuthHandler;
import obtator.jclient.login.ConnectionSettings;
import obtator.jclient.login.LaunchOptions;
import obtator.jconnection.ssl.SslSocketFactoryProvider;
import obtator.jfix.FixMessage;
import obtator.jfix.HeartBeat;
import obtator.jsetting.JtsIniFile;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.Log2;

/**
 * The connection to the login server. Until the session is authenticated every byte read goes to
 * the receiver (the authentication protocol); afterwards the stream carries FIX messages: a
 * TestRequest is answered with a HeartBeat, and the ping thread sends a HeartBeat each interval.
 */
public class Connection extends ConnectionWithListener implements UpdatableConnection {
    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int PING_INTERVAL_MS = 30000;

    private final Connection parent;
    private final ConnectionHandler handler;
    private volatile boolean useSsl;
    private volatile boolean fixMode;
    private volatile String address;
    private volatile AuthHandler authHandler;
    private volatile BiConsumer<Integer, byte[]> receiver;
    private final AtomicInteger fixSeqNum = new AtomicInteger();
    private final Object fixSendLock = new Object();

    public Connection(ConnectionHandler handler, ConnectionTarget target, boolean useSsl) {
        this(handler, null, target, useSsl);
    }

    public Connection(ConnectionHandler handler, Connection parent, ConnectionTarget target, boolean useSsl) {
        // a plain connection carries the server's word on SSL from its URL list (null when unknown):
        // the need-SSL dialog offers the SSL reconnect unless the server said it has no SSL
        super(new RuntimeFlags(target.getHost(), target.getPort(), useSsl ? Boolean.TRUE : SettingsAccess.getStore().getRuntimeFlags().getSslPreference()));
        this.handler = handler;
        this.parent = parent;
        this.useSsl = useSsl;
    }

    /** The id of the current session. */
    public Integer getId() {
        return getSessionId();
    }

    public String getName() {
        return getHost();
    }

    public String getHostName() {
        return getHost();
    }

    public PeerAddress getPeer() {
        return getEndpoint();
    }

    public boolean hasParent() {
        return parent != null;
    }

    public Connection getParent() {
        return parent;
    }

    public String getAddress(Object mode) {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public AuthHandler getAuthHandler() {
        return authHandler;
    }

    public void setAuthHandler(AuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    /** Where the bytes of the authentication phase go, with their session id. */
    public void setReceiver(BiConsumer<Integer, byte[]> receiver) {
        this.receiver = receiver;
    }

    @Override
    protected boolean isSslRequired() {
        return useSsl;
    }

    /** Opens the socket (over TLS when SSL is on), then starts the listener and dispatcher. */
    @Override
    public void connect(int connectionId, LaunchOptions launchRequest) throws IOException {
        int session;
        synchronized (this) {
            session = newSession();
            fixMode = false;
            fixSeqNum.set(0);
        }
        SocketFactory factory = useSsl ? SslSocketFactoryProvider.createSocketFactory(getHost())
            : SocketFactory.getDefault();
        ConnectionTarget target = new ConnectionTarget(getHost(), getPort());
        Log2.info("Connecting to " + target + (useSsl ? " over SSL" : ""));
        target.open(factory, CONNECT_TIMEOUT_MS);
        setAddress(target.getSocket().getInetAddress().getHostAddress());
        setTransport(target);
        setLastSslUsed(useSsl);
        if (useSsl || getSslAvailable() == null) {
            setSslAvailable(useSsl);
        }
        markActivity();
        markRunning();
        startListening(session, "Login");
        startDispatcher(new MessageDispatcher(this, session, "Login"));
    }

    /** Reconnects the same server over SSL (after the server asked for it). */
    public void reconnectWithSsl() {
        useSsl = true;
        getSettings().setSsl(Boolean.TRUE);
        // the choice is the settings' too: later logins of this run start over SSL, and UseSSL=true is saved
        if (SettingsAccess.getStore() instanceof ConnectionSettings) {
            ((ConnectionSettings) SettingsAccess.getStore()).getOptions().setUseSsl(Boolean.TRUE);
        }
        JtsIniFile.saveRuntimeFlags(getSettings());
        disconnect(0, DisconnectReason.NEED_SSL);
        if (handler != null) {
            handler.connectAsync(this);
        } else {
            try {
                connect(0, getLaunchOptions());
            } catch (IOException e) {
                Log2.error("Reconnect with SSL failed: " + e);
            }
        }
    }

    /** The session is authenticated: the stream switches to FIX and the keepalive starts. */
    @Override
    public void update(int connectionId) {
        if (connectionId != 0 && connectionId != getSessionId()) {
            return;
        }
        fixMode = true;
        startPing(PING_INTERVAL_MS);
    }

    public void sendFix(FixMessage message) throws IOException {
        synchronized (fixSendLock) {
            send(message.build(fixSeqNum.incrementAndGet()).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    @Override
    public void sendPing(int intervalMs) {
        if (!fixMode || !isConnected()) {
            return;
        }
        try {
            sendFix(new HeartBeat(null));
        } catch (IOException e) {
            Log2.warning("Ping failed on " + getDisplayName() + ": " + e);
            disconnect(0, DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, e.toString());
        }
    }

    @Override
    protected int process(int sessionId, byte[] data) {
        if (!fixMode) {
            BiConsumer<Integer, byte[]> r = receiver;
            if (r != null) {
                r.accept(sessionId, data);
            } else {
                Log2.warning("No receiver for " + data.length + " bytes on " + getDisplayName());
            }
            return data.length;
        }
        int used = 0;
        int n;
        while ((n = FixReader.messageLength(data, used)) > 0) {
            onFixMessage(sessionId, new String(data, used, n, StandardCharsets.ISO_8859_1));
            used += n;
        }
        if (n < 0) {
            Log2.warning("Dropping " + (data.length - used) + " bytes that are no FIX message");
            used = data.length;
        }
        return used;
    }

    private void onFixMessage(int sessionId, String message) {
        String type = FixReader.field(message, FixMessage.MSG_TYPE);
        if ("1".equals(type)) {
            String testReqId = FixReader.field(message, FixMessage.TEST_REQ_ID);
            Log2.info("TestRequest " + testReqId + " received, answering with HeartBeat");
            try {
                sendFix(new obtator.jfix.TestRequest(testReqId).toHeartBeat());
            } catch (IOException e) {
                disconnect(sessionId, DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, e.toString());
            }
        } else if (!"0".equals(type)) {
            BiConsumer<Integer, byte[]> r = receiver;
            if (r != null) {
                r.accept(sessionId, message.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    @Override
    protected void onClose() {
        stopDispatcher(0, false);
        stopListeningAll(0);
        markStopped();
    }

    /** Reported on a thread of its own: the closing listener or dispatcher may be interrupted. */
    @Override
    protected void onDisconnected(DisconnectEvent event) {
        if (handler != null) {
            Thread t = new Thread(() -> handler.onConnectionClosed(this, event), "Disconnect-S" + event.getSessionId());
            t.setDaemon(true);
            t.start();
        }
    }
}
