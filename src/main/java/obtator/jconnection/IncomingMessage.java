package obtator.jconnection;

/**
 * A disconnect notice that the socket listener delivers to its connection. Only a by-design stop
 * leaves the listener's data transferable to a new connection.
 */
public class IncomingMessage {
    private final int sessionId;
    private final PeerAddress endpoint;
    private final DisconnectReason reason;
    private final String text;
    private final Exception cause;

    public IncomingMessage(int sessionId, PeerAddress endpoint, DisconnectReason reason, String text, Exception cause) {
        this.sessionId = sessionId;
        this.endpoint = endpoint;
        this.reason = reason;
        this.text = text;
        this.cause = cause;
    }

    public int getSessionId() {
        return sessionId;
    }

    public PeerAddress getEndpoint() {
        return endpoint;
    }

    public DisconnectReason getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    public Exception getCause() {
        return cause;
    }

    public boolean isTransferable() {
        return reason == DisconnectReason.DISCONNECT_BY_DESIGN;
    }
}
