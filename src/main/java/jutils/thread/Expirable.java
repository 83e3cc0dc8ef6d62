package jutils.thread;

/** An entry that ages out of an ExpiringMap. */
public interface Expirable
{
    Object getKey();

    long getTimestamp();

    void onRemove();
}
