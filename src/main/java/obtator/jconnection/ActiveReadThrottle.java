package obtator.jconnection;

import obtator.jutils.Log2;

/**
 * Throttle of SSL listeners: besides the read time it counts the bytes read and logs the totals
 * when the peer closes.
 */
class ActiveReadThrottle implements ReadThrottle {
    private final String name;
    private volatile long readTime;
    private long bytesRead;
    private int maxAvailable;

    ActiveReadThrottle(String name) {
        this.name = name != null ? name : "listener";
    }

    @Override
    public void onAvailable(int available) {
        maxAvailable = Math.max(maxAvailable, available);
    }

    @Override
    public void onRead(int read) {
        readTime = System.currentTimeMillis();
        if (read > 0) {
            bytesRead += read;
        }
    }

    @Override
    public void onClosed() {
        Log2.info(name + " read " + bytesRead + " bytes, max pending " + maxAvailable);
    }

    @Override
    public long getReadTime() {
        return readTime;
    }
}
