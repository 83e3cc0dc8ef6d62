/*
 * Expirable entry that pairs a key and a value with a timestamp taken from the system clock at
 * construction; onRemove does nothing.
 */
package jutils.thread;

import obtator.jutils.StringUtils;

public class TimedEntry<K extends Comparable, V> implements Expirable {

    private final K key;
    private final V value;
    private long timestamp;

    @Override
    public K getKey() {
        return this.key;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void onRemove() {
    }

    public V getValue() {
        return this.value;
    }

    /**
     * A newer timestamp makes ExpiringMap treat the entry as younger when it checks the entry's
     * age against MIN_AGE_MS.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public TimedEntry(K key, V value) {
        int[] guard = ExpiringMap.getGuardState();
        this.key = key;
        int[] guardCopy = guard;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
        if (guardCopy != null) {
            String[] guardStrings = new String[4];
            StringUtils.setGuardState(guardStrings);
        }
    }
}
