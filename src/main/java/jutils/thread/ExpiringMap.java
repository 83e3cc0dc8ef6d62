/*
 * Keeps Expirable values in a HashMap behind synchronized methods and trims the map in the
 * background. Once a put makes the map larger than its maximum size, the instance's compress task
 * is scheduled on one daemon timer shared by all maps. The static compress entry point runs
 * evictExpired, which removes entries in AGE_COMPARATOR order until the size is back at the
 * maximum. shutdown cancels that shared timer for every map.
 */
package jutils.thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jutils.async.CancelHookTask;
import jutils.async.TimerWrapper;
import obtator.jutils.StringUtils;

public class ExpiringMap<K, V extends Expirable> {

    private final HashMap<K, V> map;

    private static final TimerWrapper TIMER = new TimerWrapper("TimedMapCompressorLib", true);

    /**
     * Five minutes, used as the repeat period of the compress task.
     */
    private static final long LIFETIME_MS = 5 * 60 * 1000;
    private static final int DEFAULT_MAX_SIZE = 100;

    /**
     * Entries at most one minute old are spared once the list is no larger than the minimum size.
     */
    private static final long MIN_AGE_MS = 60 * 1000;
    private static final int DEFAULT_MIN_SIZE = 200;

    private static final Comparator<Expirable> AGE_COMPARATOR;

    private int maxSize;
    private int minSize;
    private final CancelHookTask compressTask = new CompressTask(this);
    private boolean scheduled = false;

    public ExpiringMap() {
        this(DEFAULT_MAX_SIZE, DEFAULT_MIN_SIZE);
    }

    public ExpiringMap(int pMaxSize, int pMinSize) {
        this.map = new HashMap<>();
        this.maxSize = pMaxSize;
        this.minSize = pMinSize;
    }

    public static void resetState() {
    }

    public static void shutdown() {
        TIMER.cancel();
    }

    public int size() {
        return map.size();
    }

    protected int getMaxSize() {
        return maxSize;
    }

    protected int getMinSize() {
        return minSize;
    }

    private synchronized void evictExpired() {
        int[] guard = ExpiringMap.getGuardState();
        if (this.map.size() > this.getMaxSize()) {
            ArrayList<V> list = new ArrayList<>();
            list.addAll(this.map.values());
            Collections.sort(list, AGE_COMPARATOR);
            // With max 100 and min 200, entries beyond 200 are removed whatever their age. Below
            // that, eviction stops at the first candidate at most 60 s old and otherwise continues
            // down to 100.
            do {
                if (list.size() <= this.getMaxSize()) {
                    return;
                }
                Expirable candidate = list.get(0);
                if (guard == null) {
                    if (this.getMinSize() >= list.size() && System.currentTimeMillis() - candidate.getTimestamp() <= MIN_AGE_MS) {
                        break;
                    }
                    this.map.remove(candidate.getKey());
                    list.remove(0);
                }
                // When the guard array is null, onRemove runs after the entry has left both the
                // map and the list.
                candidate.onRemove();
            } while (guard == null);
            return;
        }
    }

    public synchronized void put(K key, V entry) {
        this.map.put(key, entry);
        int[] guard = ExpiringMap.getGuardState();
        int count = this.scheduled ? 1 : 0;
        // Without a guard state, the compress task is scheduled once the map outgrows its maximum size
        if (guard != null || count == 0) {
            if (guard == null) {
                count = this.map.size();
            }
            // The scheduled flag keeps the single compressTask from being scheduled more than
            // once; the first run comes 100 ms later, then every LIFETIME_MS.
            if (count > this.getMaxSize()) {
                TIMER.schedule(this.compressTask, 100, LIFETIME_MS);
                this.scheduled = true;
            }
        }
        if (StringUtils.getGuardState() == null) {
            ExpiringMap.setGuardState(new int[1]);
        }
    }

    public synchronized V get(K key) {
        return this.map.get(key);
    }

    /**
     * Returns a copy, so callers can iterate without holding the map's lock.
     */
    public synchronized List<V> values() {
        return new ArrayList(this.map.values());
    }

    static void compress(ExpiringMap map) {
        map.evictExpired();
    }

    private static int[] guardState;

    public static void setGuardState(int[] guardState) {
        ExpiringMap.guardState = guardState;
    }

    public static int[] getGuardState() {
        return ExpiringMap.guardState;
    }

    static {
        ExpiringMap.setGuardState(null);
        AGE_COMPARATOR = new AgeComparator();
    }
}
