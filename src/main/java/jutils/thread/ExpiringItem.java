package jutils.thread;

/** A cached item that expires after a while. */
public interface ExpiringItem
{
    Comparable getKey();

    long getTimestamp();

    void onExpired();
}
