package obtator.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import obtator.feature.configure.language.LocaleManager;
import obtator.jutils.Log2;

/** Texts of the language bundle ji18n/Language*.properties for the current locale. */
public class I18n
{
    private static BundleCache cache;

    /** Builds the bundle loader: the locales jar (when there is one) over the launcher's own classes. */
    static synchronized void init() {
        final ClassLoader locales = LocaleManager.createLocalesClassLoader(I18n.class.getClassLoader());
        final FilteredClassLoader loader = FilteredClassLoader.create(new String[0], locales);
        // reads skip the URL cache, so a locales jar fetched again is read afresh
        loader.activate();
        cache = new BundleCache(4, loader);
    }

    /** Drops the loaded bundles so the next text comes from the current locale and locales jar. */
    public static synchronized void reload() {
        init();
    }

    private static synchronized ResourceBundle bundle(final Locale locale) {
        if (cache == null) {
            init();
        }
        try {
            return cache.get(locale);
        } catch (MissingResourceException e) {
            Log2.error("LOCALE: no language bundle for " + locale);
            return null;
        }
    }

    public static boolean isResourceLoaded() {
        return bundle(LocaleUtils.getCurrentLocale(false)) != null;
    }

    /** The text for the key in the locale (null: the current one); a missing key gives the key itself. */
    public static String getString(final String key, final Locale locale) {
        final ResourceBundle bundle = bundle(locale != null ? locale : LocaleUtils.getCurrentLocale(false));
        if (bundle != null && key != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return key;
    }

    public static String getString(final String key) {
        return getString(key, LocaleUtils.getCurrentLocale(false));
    }

    /** The text with "{0}" filled by the value. */
    public static String getString(final String key, final String value) {
        return format(key, value);
    }

    public static String get(final String key) {
        return getString(key);
    }

    public static String get(final String key, final String value) {
        return format(key, value);
    }

    public static String translate(final String key) {
        return getString(key);
    }

    public static String getMessage(final String key) {
        return getString(key);
    }

    public static String getText(final String key) {
        return getString(key);
    }

    public static boolean hasKey(final String key) {
        final ResourceBundle bundle = bundle(LocaleUtils.getCurrentLocale(false));
        return bundle != null && key != null && bundle.containsKey(key);
    }

    public static boolean exists(final String key) {
        return hasKey(key);
    }

    /** The text for the key with "{0}", "{1}"... filled by the values. */
    public static String format(final String key, final String... values) {
        String text = getString(key);
        for (int i = 0; i < values.length; i++) {
            text = text.replace("{" + i + "}", values[i] == null ? "" : values[i]);
        }
        return text;
    }

    // ---- guard values (obfuscation residue) ----

    /** Zero keeps the working branches live. */
    public static int getCounter() {
        return 0;
    }

    /** Non-zero keeps the working branches live. */
    public static int getLevel() {
        return 1;
    }

    /** Only called in dead branches; changes nothing that is read. */
    public static void setCounter(final int value) {
    }
}
