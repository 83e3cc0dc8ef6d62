/*
 * Runs a background socket listener with its incoming data queue and a message dispatcher thread
 * for one connection, and holds the connection's ciphers, message-version bounds and connection
 * id. startListening creates the queue and listener only while connected and only when the current
 * session id matches the one requested. stopListening and stopDispatcher tear them down, but
 * refuse when a nonzero session id differs from the active one, so a stale request cannot stop a
 * newer session. A listener stopped without abandoning is kept with its queue as an aborted pair
 * until resetTransferable clears them. Start, stop and cipher methods lock the instance, while the
 * running flag and cipher status are volatile and read without a lock.
 */
package obtator.jconnection;

import java.io.IOException;

import obtator.iserver.ServerState;
import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jauthentication.NsMessage;
import obtator.jauthentication.VersionRangeFormatter;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jauthentication.crypt.CipherWrapper;
import obtator.jclient.login.LaunchOptions;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public abstract class ConnectionWithListener extends BaseConnection {

    /**
     * Capacity passed to each MessageQueue created by startListening.
     */
    private static final int RECEIVE_BUFFER_SIZE = 131072;
    /**
     * Upper bound on how long stopDispatcher waits for the dispatcher thread to exit when asked to
     * wait.
     */
    private static final int DISPATCHER_JOIN_TIMEOUT_MS = 5000;

    private SocketListener m_listener;
    private MessageQueue m_dataQueue;
    protected MessageDispatcher m_dispatcher;

    private volatile boolean m_running;
    /**
     * Filled by stopListening only when abandon is false, and cleared by resetTransferable only
     * while no listener is active.
     */
    private SocketListener m_abortedListener;
    private MessageQueue m_abortedQueue;

    // The current input and output ciphers.
    private CipherWrapper m_protocol3InputCipher;
    private CipherWrapper m_protocol3OutputCipher;

    /**
     * A value of -1 means unset; the getters then log an error and fill in a negotiated value.
     */
    private int m_minNSMsgVersion = -1;
    private int m_maxNSMsgVersion = -1;
    private int m_connectionId = -1;
    /**
     * Volatile so the final getter can read it from any thread without locking.
     */
    private volatile CipherStatus m_cipherStatus = CipherStatus.UNKNOWN;
    
    //****************************************************************************************************
    //*  GET Section
    //****************************************************************************************************

    public MessageQueue getDataQueue() {
        return m_dataQueue;
    }

    public MessageDispatcher getDispatcher(){
        return m_dispatcher;
    }
    public boolean isRunning() {
        return m_running;
    }

    protected boolean isSslRequired() {
        return false;
    }

    public  synchronized CipherWrapper getInputCipher() {
        return m_protocol3InputCipher;
    }
    public  synchronized CipherWrapper getOutputCipher() {
        return m_protocol3OutputCipher;
    }
            
    public int getConnectionId() {
        return m_connectionId;
    }

    public final CipherStatus getCipherStatus() {
        return m_cipherStatus;
    }

    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.NOT_APPLICABLE;
    }

    protected SocketListener getAbortedListener() {
        return m_abortedListener;
    }

    protected MessageQueue getAbortedQueue() {
        return m_abortedQueue;
    }

    //****************************************************************************************************
    //*  SET Section
    //****************************************************************************************************
    
    public void markRunning() {
        this.m_running = true;
    }
    public synchronized void setInputCipher(CipherWrapper inCipher) {
        this.m_protocol3InputCipher = inCipher;
    }
    public synchronized void setOutputCipher(CipherWrapper outCipher) {
        this.m_protocol3OutputCipher = outCipher;
    }
    
    public void setMinNsMsgVersion(int msgVersion) {
        m_minNSMsgVersion = msgVersion;
    }
    
    public void setMaxNsMsgVersion(int msgVersion) {
        m_maxNSMsgVersion = msgVersion;
    }
    
    public void setConnectionId(int connId){
        m_connectionId = connId;
    }

    public void setCipherStatus(CipherStatus cipherStatus) {
        m_cipherStatus = cipherStatus;
    }
    
    public ConnectionWithListener(ConnectionTarget socket) throws IOException {
        super(socket);
    }

    public ConnectionWithListener(ConnectionTarget socket, LaunchOptions launchRequest)
        throws IOException {
        super(socket, launchRequest);
    }

    public ConnectionWithListener(RuntimeFlags runtimeFlags) {
        super(runtimeFlags);
    }

    @Override
    public abstract void connect(int connectionId, LaunchOptions launchRequest)
        throws IOException;

    @Override
    public synchronized void handleMessage(IncomingMessage message)  {
        // Stops the dispatcher without waiting for it, then the listener. A non-transferable
        // message abandons the listener, while a transferable one keeps it and its queue as the
        // aborted pair. Both calls are scoped to the message's session id, so if that id belongs
        // to a session replaced by a reconnect, nothing is stopped and only warnings are logged.
        stopDispatcher(message.getSessionId(), false);
        stopListening(message.getSessionId(), !message.isTransferable());
    }

    public final synchronized void startListening(
            int connectionId, String name) throws IOException {

        // A second call while a listener exists does nothing, even for a different connection id.
        if (m_listener != null) {
            return;
        }

        int sessionId = getSessionId();
        // Example: if getSessionId() returns 7 and the caller passes 6, a reconnect has happened,
        // so nothing starts and only a log line records it.
        if (isConnected() && sessionId == connectionId) {
            m_dataQueue = new MessageQueue("Socket data",
                RECEIVE_BUFFER_SIZE);
            // The queue is assigned first, so getDataQueue already returns it once the listener
            // thread is running.
            m_listener = createListener(sessionId, name);
            m_listener.start();
        } else {
            Log2.info("Start listening aborted socket status:" + isConnected()
                + " sessionID:" + sessionId + "  vs " + connectionId + "(arg)");
        }
    }

    /**
     * Override point; the default listener is given this connection and the SSL flag from
     * isSslRequired, which is false here.
     */
    protected SocketListener createListener(int connectionId,
            String name) throws IOException {
        return new SocketListener(connectionId, name,
                this, isSslRequired());
    }

    public final synchronized void stopListeningAll(int sessionId) {
        stopListening(sessionId, true);
    }

    /**  Stop listening.
     *  @return The stopped listener on success, or null if no listener is
     *            active or the session id does not match. */
    public final synchronized SocketListener stopListening(
            int sessionId, boolean abandon) {

        if (m_listener == null) {
            return null;
        }

        // A session id of 0 matches any listener; any other value must equal the listener's own.
        // For example, 5 against a listener on 6 returns null and leaves it running.
        if (sessionId != 0 && sessionId != m_listener.getSessionId()) {
            Log2.warning("Cannot stopListening, reconnect occurred. Aborted:" + sessionId);
            return null;
        }

        final SocketListener ret = m_listener;
        m_listener.shutdown(abandon);
        // Only a listener that is not abandoned is remembered, and it replaces any earlier aborted
        // pair.
        if (!abandon) {
            m_abortedListener = m_listener;
            m_abortedQueue = m_dataQueue;
        }
        // Clearing both fields lets a later startListening build a fresh listener and queue.
        m_listener = null;
        m_dataQueue = null;
        return ret;
    }

    public synchronized void resetTransferable() {
        if (m_listener != null) {
            Log2.error("Attempt to reset transferrable when connection active");
        } else {
            m_abortedListener = null;
            m_abortedQueue = null;
        }
    }

    public synchronized void startDispatcher( MessageDispatcher dispatcher) {
        // Passing 0 skips the session check, so any previous dispatcher is interrupted and awaited
        // up to the join timeout before the new one starts.
        stopDispatcher(0, true);
        m_dispatcher = dispatcher;
        m_dispatcher.start();
    }
    
    public synchronized boolean stopDispatcher(int connectionId, boolean dispatcherInterrupted){
        if (m_dispatcher == null){
            return false;
        }
        // Zero interrupts whatever dispatcher is present; a nonzero id must match the dispatcher's
        // session, or the dispatcher is left untouched.
        if (connectionId == 0){    
            m_dispatcher.interrupt();
        } else if (connectionId != m_dispatcher.getSessionId()) {
            Log2.warning("Cannot stopDispatching, reconnect occurred. Aborted:" + connectionId);
            return false;
        } else {
            m_dispatcher.interrupt();
        }
        // The wait is skipped when the dispatcher thread calls this itself, because it would
        // otherwise wait on its own exit. If the thread is still alive after the timeout, its
        // stack is logged and the reference is dropped anyway.
        if (dispatcherInterrupted && Thread.currentThread() != m_dispatcher) {
            // Wait for dispatcher to finish, but not more than five seconds
            m_dispatcher.awaitExit(DISPATCHER_JOIN_TIMEOUT_MS);
            if (m_dispatcher.isAlive()) {
                Log2.warning("Dispatcher stack trace:");
                Log2.warning(StringUtils.stackTraceToString(m_dispatcher.getStackTrace()));
                Log2.error("Error: dispatcher " + m_dispatcher.getName()
                    + " would not die");
            }
        }
        // Cleared even when the thread did not stop, so startDispatcher can install a replacement.
        m_dispatcher = null;
        return true; 
    }
    
    public void disconnect(int connectionId) {
        disconnect(connectionId, DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET);
    }

    @Override
    protected void onClose(){
    }

    public void markStopped() {
        m_running = false;
    }

    public int getMinNsMsgVersion() {
        // Fallback negotiates from the server state's version with no peer bounds and stores the
        // result in the field.
        if (m_minNSMsgVersion == -1){
            Log2.error("ConnectionWithListener.m_minNSMsgVersion not set yet");
            m_minNSMsgVersion = NsMessage.negotiateVersion(ServerState.getInstance().getVersion(), null, null);
        }
        return m_minNSMsgVersion;
    }

    public int getMaxNsMsgVersion() {
        if (m_maxNSMsgVersion == -1) {
            Log2.error("ConnectionWithListener.m_maxNSMsgVersion not set yet");
            // Same fallback for the upper bound, negotiated with no peer input.
            m_maxNSMsgVersion = NsMessage.negotiateMaxVersion(null);
        }
        return m_maxNSMsgVersion;
    }

    public String getVersionRange() {
        // Reading through the getters means unset bounds are filled in before formatting.
        int minNsMsgVersion = getMinNsMsgVersion();
        int maxNsMsgVersion = getMaxNsMsgVersion();
        return VersionRangeFormatter.format(minNsMsgVersion, maxNsMsgVersion);
    }
}
