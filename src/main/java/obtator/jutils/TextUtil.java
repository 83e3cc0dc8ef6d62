/*
 * Forwards hasText to StringUtils: false for null or blank strings.
 */
package obtator.jutils;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean hasText(String s) {
        return StringUtils.hasText(s);
    }
}
