package obtator.jconnection;

/** Watches the socket reads of a listener. */
public interface ReadThrottle {
    void onAvailable(int available);
    void onRead(int read);
    void onClosed();
    long getReadTime();
}
