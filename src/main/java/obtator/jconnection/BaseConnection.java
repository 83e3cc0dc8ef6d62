package obtator.jconnection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import obtator.jclient.login.LaunchOptions;
import obtator.jutils.Log2;

/**
 * A socket connection with session ids: every connect gets a new id, and requests that carry an
 * older id are ignored. Writes are serialized; a ping thread can keep the line busy.
 */
public abstract class BaseConnection extends ConnectionInfo implements ConnectionState {
    private static final AtomicInteger SESSION_IDS = new AtomicInteger();

    private final LaunchOptions launchOptions;
    private final RuntimeFlags settings;
    private volatile ConnectionTarget transport;
    private volatile int sessionId;
    private volatile long lastActivity;
    private PingThread pingThread;
    private final Object writeLock = new Object();

    protected BaseConnection(ConnectionTarget target) throws IOException {
        this(target, null);
    }

    protected BaseConnection(ConnectionTarget target, LaunchOptions launchOptions) throws IOException {
        super(target.getHost(), target.getPort());
        this.transport = target;
        this.launchOptions = launchOptions;
        this.settings = new RuntimeFlags(target.getHost(), target.getPort(), null);
    }

    protected BaseConnection(RuntimeFlags settings) {
        super(settings.getHost(), settings.getPort());
        this.settings = settings;
        this.launchOptions = null;
        this.transport = new ConnectionTarget(settings.getHost(), settings.getPort());
    }

    public abstract void connect(int connectionId, LaunchOptions launchRequest) throws IOException;

    /** A listener's notice that the socket broke. */
    public abstract void handleMessage(IncomingMessage message);

    /** Called once the socket of a session is closed. */
    protected abstract void onClose();

    public abstract MessageQueue getDataQueue();

    /**
     * Takes bytes from the head of the data queue and returns how many were used; the rest stay
     * queued until more arrive.
     */
    protected abstract int process(int sessionId, byte[] data);

    /** Sends whatever keeps the session alive. */
    public abstract void sendPing(int intervalMs);

    protected void onDisconnected(DisconnectEvent event) {
    }

    public MessageQueue getMessageQueue() {
        return getDataQueue();
    }

    public ConnectionTarget getTransport() {
        return transport;
    }

    public RuntimeFlags getSettings() {
        return settings;
    }

    public LaunchOptions getLaunchOptions() {
        return launchOptions;
    }

    public int getSessionId() {
        return sessionId;
    }

    protected int newSession() {
        sessionId = SESSION_IDS.incrementAndGet();
        return sessionId;
    }

    @Override
    public boolean isConnected() {
        ConnectionTarget t = transport;
        return t != null && t.isOpen();
    }

    public void markActivity() {
        lastActivity = System.currentTimeMillis();
    }


    public String getDisplayName() {
        return getHost() + ":" + getPort() + "-S" + sessionId;
    }

    public PeerAddress getEndpoint() {
        return new PeerAddress(getHost(), getPort());
    }

    /** The socket's receive buffer size, or 0 when the socket is closed. */
    public int getBufferSize() {
        Socket socket = transport != null ? transport.getSocket() : null;
        if (socket == null || socket.isClosed()) {
            return 0;
        }
        try {
            return socket.getReceiveBufferSize();
        } catch (IOException e) {
            return 0;
        }
    }

    /** A listener reports what went wrong; the connection stops it and ends the session. */
    public void deliver(IncomingMessage message) {
        handleMessage(message);
        disconnect(message.getSessionId(), message.getReason(), message.getText());
    }

    public void onPeerClosed(int sessionId) {
        disconnect(sessionId, DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "closed by peer");
    }

    public void send(byte[] bytes) throws IOException {
        Socket socket = transport != null ? transport.getSocket() : null;
        if (socket == null || socket.isClosed()) {
            throw new IOException("Not connected: " + getDisplayName());
        }
        synchronized (writeLock) {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        }
        markActivity();
    }

    public synchronized void startPing(int intervalMs) {
        stopPing();
        pingThread = new PingThread(this, sessionId, intervalMs, "Ping");
        pingThread.setDaemon(true);
        pingThread.start();
    }

    public synchronized void stopPing() {
        if (pingThread != null) {
            pingThread.interrupt();
            pingThread = null;
        }
    }

    public void disconnect(int sessionId, DisconnectReason reason) {
        disconnect(sessionId, reason, null);
    }

    /**
     * Closes the socket of the given session (0 means the current one) and reports the end once.
     * A stale id leaves the newer session running.
     */
    public void disconnect(int sessionId, DisconnectReason reason, String message) {
        ConnectionTarget t;
        synchronized (this) {
            if (sessionId != 0 && sessionId != this.sessionId) {
                Log2.info("Ignoring disconnect of old session S" + sessionId + " on " + getDisplayName());
                return;
            }
            t = transport;
            if (t == null || t.getSocket() == null || t.getSocket().isClosed()) {
                return;
            }
            stopPing();
            t.close();
        }
        Log2.info("Disconnected " + getDisplayName() + " " + reason + (message != null ? ": " + message : ""));
        onClose();
        onDisconnected(new DisconnectEvent(this.sessionId, reason, message));
    }

    protected void setTransport(ConnectionTarget transport) {
        this.transport = transport;
    }
}
