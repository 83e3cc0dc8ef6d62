package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the locale selection dictionaries, one per locale.
 */
public class Translations {
	
	/**
	 * Keyed by language tag and filled by LocaleManager.loadLocaleDictionaries. A later put for
	 * the same tag replaces the earlier bundle.
	 */
	private static Map<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle>();
	
	/**
	 * Set the bundle to be placed in the map
	 * @param locale the locale of the bundle
	 * @param bundle the bundle
	 */
	static void putBundle(Locale locale, ResourceBundle bundle){
		bundles.put(obtator.i18n.LocaleUtils.getLanguageTag(locale), bundle);
	}
	
	/**
	 * Get a value from a ResourceBundle for the specified locale
	 * @param locale the locale
	 * @param key {@link String}
	 * @return {@link String}
	 */
	public static String getText(final Locale locale, final String key) {
		// The key doubles as the default, so a missing text returns the key itself.
		return getTextWithDefault(locale, key, key);
	}
	
	/**
	 * Get a value from a ResourceBundle for the locale set as default
	 * @param key {@link String}
	 * @return {@link String}
	 */
	public static String getText(final String key) {
		return getTextWithDefault(key, key);
	}
	
	/**
	 * Returns a value from a ResourceBundle for the locale set as default, if the locale or the key were not found returns the default value instead.
	 * @param key {@link String}
	 * @param defaultValue {@link String}
	 * @return {@link String}
	 */
	public static String getTextWithDefault(final String key, final String defaultValue) {
		return getTextWithDefault(obtator.i18n.LocaleUtils.getCurrentLocale(), key, defaultValue);
	}
	
	/**
	 * Returns a value from a ResourceBundle for the specified locale, if the locale or the key were not found returns the default value instead.
	 * @param locale the locale
	 * @param key {@link String}
	 * @param defaultValue {@link String}
	 * @return {@link String}
	 */
	public static String getTextWithDefault(final Locale locale, final String key, final String defaultValue) {
		try {
			ResourceBundle bundle = bundles.get(obtator.i18n.LocaleUtils.getLanguageTag(locale));
			if (LocaleManager.isEnabled()) {
				// When enabled, a locale without a bundle uses DEFAULT_LOCALE's bundle. With
				// neither bundle, the default value is returned.
				if (bundle == null) {
					// Try to find fallback
					bundle = bundles.get(obtator.i18n.LocaleUtils.getLanguageTag(obtator.i18n.LocaleUtils.DEFAULT_LOCALE));
					if (bundle == null) return defaultValue;
				}
			}
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A key missing from the bundle and its parent chain returns the default value.
			return defaultValue;
		}
	}
	
	/**
	 * Returns the text for the key made of the locale's language and country, like "en_US".
	 * If there is no text for that key, the text for the language key alone, like "en", is returned.
	 * @param loc the locale
	 * @return {@link String}
	 */
	public static String getBundleKey(Locale loc) {
		// Locale fr_CA gives "fr_CA". A locale with no country gives "fr_", because getCountry is
		// empty.
		String key = loc.getLanguage() + "_" + loc.getCountry();
		if(LocaleManager.isDisabled()) return key;
		// getText returns the key unchanged when there is no entry, so equality means language
		// plus country has no text. The language alone is then looked up, and "fr" itself is
		// returned if that is missing too.
		if(key.equals(getText(key))) {
			key = getText(loc.getLanguage());
		} else {
			key = getText(key);
		}
		return key;
	}
	
	public static String getLocaleDisplayName(SupportedLocale supLocale) {
		String locale = supLocale.getName();
		// Each locale name is looked up in its own bundle, so it displays in its own language. If
		// there is no entry, the name itself is shown.
		return getText(obtator.i18n.LocaleUtils.getLocale(locale), locale);
	}
}
