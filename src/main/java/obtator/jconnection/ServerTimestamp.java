package obtator.jconnection;

/** A server time stamp and the local time it was received at. */
public class ServerTimestamp {
    private final long timestamp;
    private final long receivedAt;

    public ServerTimestamp(long timestamp) {
        this(timestamp, System.currentTimeMillis());
    }

    public ServerTimestamp(long timestamp, long receivedAt) {
        this.timestamp = timestamp;
        this.receivedAt = receivedAt;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
