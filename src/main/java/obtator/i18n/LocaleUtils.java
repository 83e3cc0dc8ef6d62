/*
 * Maps short names such as de, zh_CN or pt_BR to Locale objects and resolves the current locale
 * from the locale_to_use system property, falling back to US English. The static map is filled
 * once at class load with lower-cased keys, and every lookup lower-cases its input, so matching
 * ignores case. Helpers built on the resolved locale pick a font for Chinese and Japanese, test
 * for the default locale and produce a language tag. The last property value seen is kept so that
 * logging happens only when it changes.
 */
package obtator.i18n;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

/** Utility class for dealing with locales */
public class LocaleUtils
{
    public static final Locale DEFAULT_LOCALE = Locale.US;
    private static final String LANG_ZH = "zh";
    private static final String LANG_JA = "ja";
    public static final String LOCALE_PROPERTY = "locale_to_use";
    public static final String LOG_PREFIX = "LOCALE: ";
    private static String lastProperty;

    /**
     * register lower-cases the keys, and several keys may share one locale, e.g. de and germany,
     * or jp and ja.
     */
    public static final Map<String, Locale> LOCALE_MAP = new HashMap<String, Locale>();

    static {
        registerLocales();
        // A null lastProperty makes the first getCurrentLocale call log the property.
        lastProperty = null;
    }

    public static boolean isDefaultLocale() {
        return getCurrentLocale().equals(DEFAULT_LOCALE);
    }

    public static boolean isCjk() {
        return isCjk(getCurrentLocale());
    }

    public static String getFontName(final Locale locale) {
        // CJK locales get the Dialog logical font, all others Verdana.
        return isCjk(locale) ? "Dialog" : "Verdana";
    }

    public static boolean isCjk(final Locale locale) {
        final int counter = I18n.getCounter();
        if (locale != null) {
            boolean equals = StringUtils.isEqual(LANG_ZH, locale.getLanguage());
            // With a nonzero counter only Chinese counts; at zero Japanese is also checked, so
            // ja_JP returns true.
            if (counter != 0 || equals) {
                return equals;
            }
            equals = StringUtils.isEqual(LANG_JA, locale.getLanguage());
            if (equals) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDefaultLocale(final String localeName) {
        // Unknown or null names fall back to the default locale, so they count as default too;
        // e.g. "xx" gives true.
        return LocaleUtils.DEFAULT_LOCALE.equals(lookupLocale(localeName, LocaleUtils.DEFAULT_LOCALE));
    }

    public static Locale getCurrentLocale() {
        return getCurrentLocale(true);
    }

    public static Locale getCurrentLocale(final boolean writeToLog) {
        final String localePropertyValue = System.getProperty(LocaleUtils.LOCALE_PROPERTY);
        final Locale currentLocale = lookupLocale(localePropertyValue, LocaleUtils.DEFAULT_LOCALE);
        // A value equal to the stored one skips logging. While the property is unset, lastProperty
        // stays null, so every call passes this test and logs again.
        if (LocaleUtils.lastProperty == null || !LocaleUtils.lastProperty.equals(localePropertyValue)) {
            LocaleUtils.lastProperty = localePropertyValue;
            if (writeToLog) {
                Log2.log("LOCALE: Property locale_to_use=" + localePropertyValue);
                Log2.log("LOCALE: JTS Locale=" + currentLocale.toString() + "  country=" + currentLocale.getDisplayCountry() + "  variant=" + currentLocale.getVariant());
            }
        }
        return currentLocale;
    }

    public static Locale getLocale(final String localeName) {
        final int counter = I18n.getCounter();
        final Locale lookupLocale = lookupLocale(localeName, null);
        // At counter zero an unknown name becomes a new Locale, e.g. "xx" gives language xx; with
        // a nonzero counter an unknown name gives null.
        return counter != 0 ? lookupLocale : ((lookupLocale != null) ? lookupLocale : new Locale(localeName));
    }

    public static Locale lookupLocale(final String localeName, final Locale defaultLocale) {
        Locale result = null;
        if (localeName != null) {
            // Lower-casing matches the keys stored by register, so ZH_cn finds zh_cn.
            result = LocaleUtils.LOCALE_MAP.get(localeName.toLowerCase());
        }
        if (result == null) {
            result = defaultLocale;
        }
        return result;
    }

    public static Locale[] getAvailableLocales() {
        final Set<Locale> locales = new HashSet<Locale>(LocaleUtils.LOCALE_MAP.values());
        int counter = I18n.getCounter();
        // The JVM default locale is added; the set drops it as a duplicate if it is already
        // mapped.
        locales.add(Locale.getDefault());
        final Locale[] array = locales.toArray(new Locale[0]);
        // When StringUtils has no context, the I18n counter is incremented as a side effect of
        // listing locales.
        if (StringUtils.getContext() == null) {
            counter++;
            I18n.setCounter(counter);
        }
        return array;
    }

    public static String getLanguageTag(final Locale locale) {
        final int level = I18n.getLevel();
        if (level != 0 && locale == null) {
            return null;
        }
        String s = locale.getLanguage();
        // At a nonzero level Chinese gets its country appended, e.g. zh_TW, so Simplified and
        // Traditional differ; other languages give only the language code.
        if (level != 0 && s.equals(LANG_ZH)) {
            s = locale.getLanguage() + "_" + locale.getCountry();
        }
        return s;
    }

    private static void registerLocales() {
        register("Germany", Locale.GERMANY);
        register("de", Locale.GERMANY);
        register("zh_CN", Locale.SIMPLIFIED_CHINESE);
        register("zh_TW", Locale.TRADITIONAL_CHINESE);
        register("et", new Locale("et", "EE"));
        register("lt", new Locale("lt", "LT"));
        register("fr", Locale.FRENCH);
        register("pl", new Locale("pl", "PL"));
        register("ru", new Locale("ru", "RU"));
        register("hu", new Locale("hu", "HU"));
        register("es", new Locale("es", "ES"));
        // jp and ja both map to Japan, so either spelling resolves.
        register("jp", Locale.JAPAN);
        register(LANG_JA, Locale.JAPAN);
        register("it", Locale.ITALY);
        register("sl", new Locale("sl", "SI"));
        register("nl", new Locale("nl", "NL"));
        register("cs", new Locale("cs", "CZ"));
        register("pt", new Locale("pt", "PT"));
        register("pt_BR", new Locale("pt", "BR"));
    }

    private static void register(final String key, final Locale value) {
        LocaleUtils.LOCALE_MAP.put(key.toLowerCase(), value);
    }
}
