package obtator.jconnection;

/** A finished connection: its session id, why it ended and the text that came with it. */
public class DisconnectEvent {
    private final int sessionId;
    private final DisconnectReason reason;
    private final String message;

    public DisconnectEvent(int sessionId, DisconnectReason reason, String message) {
        this.sessionId = sessionId;
        this.reason = reason;
        this.message = message;
    }

    public int getSessionId() {
        return sessionId;
    }

    public DisconnectReason getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Disconnect S" + sessionId + " " + reason + (message != null ? " " + message : "");
    }
}
