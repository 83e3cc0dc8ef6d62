package obtator.jconnection;

/** Throttle of unthrottled listeners: records only the time of the last read. */
class NoReadThrottle implements ReadThrottle {
    private volatile long readTime;

    @Override
    public void onAvailable(int available) {
    }

    @Override
    public void onRead(int read) {
        readTime = System.currentTimeMillis();
    }

    @Override
    public void onClosed() {
    }

    @Override
    public long getReadTime() {
        return readTime;
    }
}
