/*
 * Linear search testing each element with Objects.equals, so null matches a null element; a null
 * array gives false.
 */
package obtator.jutils;

import java.util.Objects;

public final class ArrayHelper {
    private ArrayHelper() {
    }

    public static <T> boolean contains(T[] array, T value) {
        if (array == null)
            return false;
        for (T item : array) {
            if (Objects.equals(item, value))
                return true;
        }
        return false;
    }
}
