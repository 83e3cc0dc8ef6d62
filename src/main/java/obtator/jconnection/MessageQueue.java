package obtator.jconnection;

/**
 * Bounded byte queue between the socket listener and the dispatcher. The listener reads no more
 * than the free capacity and reports how many bytes wait on the socket.
 */
public class MessageQueue extends InputQueue {
    private final String name;
    private final int capacity;
    private volatile boolean waiting;
    private volatile int pending;
    private volatile long lastReadTime;

    public MessageQueue(String name, int capacity) {
        this.name = name;
        this.capacity = capacity;
    }

    public String getName() {
        return name;
    }

    public int capacity() {
        return capacity;
    }

    public int size() {
        return available();
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setAvailable(int pending) {
        this.pending = pending;
    }



    public void append(byte[] bytes, int len, long readTime) {
        lastReadTime = readTime;
        append(bytes, len);
    }

    /** Moves all queued bytes to the end of the other queue. */
    public synchronized void transferTo(MessageQueue other) {
        byte[] bytes = peekBytes();
        consume(bytes.length);
        other.append(bytes, bytes.length);
    }
}
