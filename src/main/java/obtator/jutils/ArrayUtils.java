/*
 * Character-typed shortcut to ArrayHelper.contains, with the same null rules.
 */
package obtator.jutils;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean contains(Character[] array, Character value) {
        return ArrayHelper.contains(array, value);
    }
}
