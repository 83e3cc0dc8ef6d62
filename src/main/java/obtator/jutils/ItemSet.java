package obtator.jutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Set of items held weakly, so registering an item does not keep it alive.
 */
public class ItemSet<T> implements Iterable<T> {
    private final Set<T> items = Collections.newSetFromMap(new WeakHashMap<>());

    public synchronized void add(T item) {
        items.add(item);
    }

    public synchronized boolean contains(T item) {
        return items.contains(item);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(items).iterator();
    }
}
