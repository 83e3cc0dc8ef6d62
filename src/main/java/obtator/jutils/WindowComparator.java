package obtator.jutils;

import java.awt.Window;
import java.util.Comparator;
import java.util.List;

/**
 * Orders windows so the always-on-top ones come last, each group in the order of the given list.
 */
class WindowComparator implements Comparator<Window> {
    private final List<Window> order;

    WindowComparator(List<Window> order) {
        this.order = order;
    }

    @Override
    public int compare(Window a, Window b) {
        int c = Boolean.compare(a.isAlwaysOnTop(), b.isAlwaysOnTop());
        return c != 0 ? c : Integer.compare(order.indexOf(a), order.indexOf(b));
    }
}
