/*
 * Reads bytes from a connection's socket on its own thread and appends them to the connection's
 * MessageQueue, with optional throttle timing. run caps the read size at 65536 and moves any data
 * from createBuffer into the queue. It then loops, reading no more than the queue's free capacity,
 * and flags the queue as waiting and sleeps 500 ms while the queue is full. End of stream reports
 * a peer close, and read failures deliver a DISCONNECT_ON_BROKEN_SOCKET IncomingMessage to the
 * connection. shutdown and interrupt close the stream and mark the listener closed.
 */
package obtator.jconnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

import obtator.iserver.ServerState;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.jutils.comm;

public class SocketListener
    extends comm
{
    /**
     * Identifies the connection in the thread name, in log lines and in every IncomingMessage
     * delivered on error.
     */
    private final int                                connectionId;
    private static final int                         MAX_BUFFER_SIZE = 65536;
    private static final int                         POLL_DELAY_MS   = 500;
    private final ConnectionWithListener             connection;
    private final InputStream                        inputStream;
    /**
     * The connection's queue; each read is bounded by its capacity minus its current size.
     */
    private final MessageQueue                       buffer;
    private final ReadThrottle                       throttle;
    /**
     * Volatile so that a thread calling interrupt sees a close made by shutdown; once it is true,
     * interrupt no longer logs an unexpected interruption.
     */
    private volatile boolean                         closed;

    public int getSessionId()
    {
        return this.connectionId;
    }

    public SocketListener(int connectionId, String name, final ConnectionWithListener connection) throws IOException {
        this(connectionId, name, connection, false);
    }

    /**
     * A throttled listener gets its own ActiveReadThrottle, and the others share NO_THROTTLE.
     * Fetching the socket's input stream can throw IOException here.
     */
    public SocketListener(final int connectionId, final String name,
                          final ConnectionWithListener connection,
                          final boolean throttled) throws IOException {
        super(name + "ListenerS" + connectionId);
        this.connectionId = connectionId;
        this.connection = connection;
        this.buffer = connection.getMessageQueue();
        this.inputStream = connection.getTransport().getSocket().getInputStream();
        // NO_THROTTLE is a static field set when the class initialises, so it is available here
        // even though it is declared at the end.
        this.throttle = throttled ? new ActiveReadThrottle(null) : SocketListener.NO_THROTTLE;
    }

    @Override
    public void interrupt() {
        // An interrupt that arrives while the listener is still open and the server is not
        // shutting down is logged as an error; the stream is closed in every case.
        if (!RuntimeFlags.isBypassed()) {
            if (!this.closed && !ServerState.getInstance().isShuttingDown()) {
                Log2.error("Unexpected Interrupted:" + this.connectionId);
            }
        }
        this.shutdown(true);
    }
    
    public final void shutdown(final boolean closeStream) {
        // When bypassed, nothing is closed and the thread is not interrupted.
        if (RuntimeFlags.isBypassed()) {
            return;
        }
        // With closeStream false, the thread is only marked closed and interrupted.
        if (closeStream) {
            try {
                if (this.inputStream != null) {
                    this.inputStream.close();
                }
            }
            catch (Exception ex) {
                // A failure to close is only logged, so the closed flag and the interrupt still
                // happen.
                Log2.info("Could not close input stream:" + ex.getMessage());
            }
        }
        this.closed = true;
        super.interrupt();
    }
    
    /**
     * Hook that returns null, so run skips the carry-over step; an override may return a queue
     * whose pending bytes run moves into the connection's queue before reading starts.
     */
    protected MessageQueue createBuffer() {
    	return null;
    }

    @Override
    public void run() {
        try {
            Log2.info("Starting Listener thread");
            int w = this.connection.getBufferSize();
            Log2.info("Initial listener buffer size is " + w);
            // For example, a reported size of 100000 becomes a 65536-byte read array; a size of 0
            // means the connection is already closed and the thread ends.
            if (w > MAX_BUFFER_SIZE) {
                Log2.info("Capping listener buffer size at 65536");
                w = 65536;
            }
            if (w == 0) {
                Log2.warning("Connection is already closed");
                Log2.warning("Terminating Listener thread");
                return;
            }
            final MessageQueue buffer = this.createBuffer();
            // Carry over transfer-join data already held by the initial buffer.
            if (!this.isInterrupted() && buffer != null) {
            	if (buffer.size() > 0) {
                    Log2.info("Received transfer-join data:" + buffer.size());
                    if (this.buffer != null) {
                        this.connection.markActivity();
                        buffer.transferTo(this.buffer);
                    }
                }
            }
            // One array is reused for every read, and append is given the byte count so that only
            // the first read bytes are used.
            final byte[] array = new byte[w];
            while (!this.isInterrupted()) {
                // Capacity is read once per outer pass, while size is rechecked on every inner
                // try.
                final int c = this.buffer.capacity();
                int read = 0;
                try {
                    // Read once the queue has free capacity, otherwise poll.
                    while (true) {
                    	// Waiting is true only around the sleep, so the queue can tell when the
                    	// reader is blocked for lack of space.
                    	this.buffer.setWaiting(false);
                    	final int available = this.inputStream.available();
                    	this.throttle.onAvailable(available);
                    	if (c - this.buffer.size() > 0) {
                    		// For example, with a 4096-byte array, capacity 10000 and size 9000,
                    		// at most 1000 bytes are read. This call may block until data arrives.
                    		read = this.inputStream.read(array, 0, Math.min(array.length, c - this.buffer.size()));
                    		try {
                    			this.throttle.onRead(read);
                    			this.buffer.setAvailable(this.inputStream.available());
                    		}
                    		catch (IOException ex) {
                    			this.buffer.setAvailable(0);
                    		}
                    		break;
                    	}
                    	else {
                    		// Queue full: record the pending byte count, then sleep 500 ms and
                    		// retry; an interrupt during the sleep ends the thread through the
                    		// catch below.
                    		this.buffer.setAvailable(available);
                    		this.buffer.setWaiting(true);
                    		Thread.sleep(500L);
                    		this.buffer.setWaiting(false);
                    	}
                    }
                    // A result of -1 is end of stream: nothing is appended, the connection and
                    // throttle are told, and the loop ends.
                    if (read < 0) {
                        Log2.info("Socket for connection " + this.connection.getDisplayName() + " was closed by peer");
                        this.connection.onPeerClosed(this.connectionId);
                        this.throttle.onClosed();
                        break;
                    }
                }
                catch (InterruptedIOException | InterruptedException e) {
                    Log2.info("Interrupted");
                    break;
                }
                catch (SSLException exception) {
                    final CertificateException certificateException = StringUtils.findCause(exception, CertificateException.class);
                    if (certificateException != null) {
                        Log2.info("SSL certificate verification problem: " + certificateException.getMessage());
                    }
                    else {
                        Log2.infoWithTrace("SSL Error reading from socket " + this.connection.getDisplayName(), exception);
                    }
                    this.connection.deliver(new IncomingMessage(this.connectionId, this.connection.getEndpoint(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: " + exception, exception));
                    break;
                }
                catch (final IOException ex) {
                	// handleReadError only logs; the disconnect message is delivered whatever it
                	// decides.
                	this.handleReadError(ex);
                	this.connection.deliver(new IncomingMessage(this.connectionId, this.connection.getEndpoint(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: " + ex, ex));
                    break;
                }
                catch (Exception ex2) {
                	Log2.errorWithTrace("Error reading from socket " + this.connection.getDisplayName(), ex2);
                	this.connection.deliver(new IncomingMessage(this.connectionId, this.connection.getEndpoint(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: " + ex2, ex2));
                	break;
                }
                
                if (this.buffer != null) {
                	this.connection.markActivity();
                	// The bytes are stamped with the throttle's read time.
                	this.buffer.append(array, read, this.throttle.getReadTime());
                }
            }
        }
        catch (Exception e) {
            // Failures outside the read loop, such as during setup or append, are logged at info
            // when caused by interruption and as errors otherwise; the thread then ends.
            final boolean interrupted = e instanceof InterruptedException
                    || (e.getCause() != null && e.getCause() instanceof InterruptedException);
            if (interrupted) {
                Log2.infoWithTrace("Error", e);
            }
            else {
                Log2.errorWithTrace("Error", e);
            }
        }
        Log2.info("Terminating Listener thread");
    }
    
    /**
     * When the runtime flag is off, the raw message and then the full text are logged. When it is
     * on, "socket closed" or "stream closed" messages are taken as a close by another thread and
     * logged at info only. Otherwise a warning is logged, unless the server is shutting down and
     * the error mentions "connection reset", which is logged at info.
     */
    protected void handleReadError(final IOException ex) {
        final boolean enabled = RuntimeFlags.isEnabled();
        final String s = ex.getLocalizedMessage();
        if (!enabled) {
            Log2.info(s);
        }
        else if (s != null && (s.equalsIgnoreCase("socket closed") || s.toLowerCase().contains("stream closed"))) {
            Log2.info("Socket or stream for connection " + this.connection.getDisplayName() + " was closed by another thread");
            return;
        }
        final StringBuilder append = new StringBuilder().append("Error reading from socket ");
        append.append(this.connection.getDisplayName());
        final String string = append.append(" - ").append(ex).toString();
        final boolean shuttingDown = ServerState.getInstance().isShuttingDown();
        if (!enabled) {
            Log2.info(string);
            Log2.warning(string);
            return;
        }
        if (!shuttingDown) {
            Log2.warning(string);
            return;
        }
        if (string.toLowerCase().indexOf("connection reset") != -1) {
            Log2.info(string);
            return;
        }
        Log2.warning(string);
    }

    private static final ReadThrottle NO_THROTTLE = new NoReadThrottle();
}
