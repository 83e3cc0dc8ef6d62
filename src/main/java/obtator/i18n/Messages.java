package obtator.i18n;

/** Texts of the language bundle, looked up by key. */
public class Messages
{
    public static String get(final String key) {
        return I18n.get(key);
    }
}
