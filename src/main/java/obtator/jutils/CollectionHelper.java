/*
 * Delegates the null-or-empty check of a collection to CollectionUtils.isEmpty.
 */
package obtator.jutils;

import java.util.Collection;

public final class CollectionHelper {
    private CollectionHelper() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return CollectionUtils.isEmpty(c);
    }
}
