package obtator.jutils;

/**
 * String helpers used by the authentication dialogs; the work is done by {@link StringUtils}.
 */
public final class StringHelper {
    private StringHelper() {
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return StringUtils.isEqual(a, b);
    }

    public static String format(String pattern, String[] args) {
        return StringUtils.format(pattern, args);
    }
}
