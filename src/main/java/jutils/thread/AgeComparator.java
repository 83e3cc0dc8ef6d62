/*
 * Sorts Expirable entries by ascending timestamp through Long.compare, which cannot overflow the
 * way subtraction could.
 */
package jutils.thread;

import java.util.Comparator;

/** Oldest entry first. */
final class AgeComparator implements Comparator<Expirable>
{
    @Override
    public int compare(final Expirable a, final Expirable b) {
        return Long.compare(a.getTimestamp(), b.getTimestamp());
    }
}
