package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;
import feature.configure.language.SupportedLocaleParser;
import feature.configure.language.SupportedLocales;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;

import jutils.ArString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.login.LaunchOptions;
import obtator.jsetting.IniValue;
import obtator.jsetting.JtsIniFile;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.DownloadSource;
import obtator.jutils.FileDownloader;
import obtator.jutils.FileUtils;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.jutils.UrlCreator;
import obtator.trader.common.url.UrlBase;

/**
 * Static-only holder of locale state: the supported locales and flag icons read from the locales
 * jar, and the URL used for translation class loaders. All state is static and unsynchronized.
 */
public class LocaleManager {
	
	private static final Logger LOG = LogManager.getLogger();
	
	/**
	 * Captured once when the class loads, so later Locale.setDefault calls such as useEnglish do
	 * not change what is reported as the OS locale.
	 */
	private static final Locale defaultLocale = Locale.getDefault();
	private static final String LOCALE_PROPERTY = "locale";
	
	/** name of the jar containing all locale translations */
	public static final String LOCALES_JAR = "locales.jar";
	/** key of the setting used to store the list of confirmed translations */
	protected static final String CONFIRMED_TRANSLATIONS = "ConfirmedTranslations";
	/** separates the entries in the list of confirmed translations */
	protected static final String SEPARATOR = ";";
	
	/**
	 * A linked map keeps locales in the order locales.xml lists them, which is the order
	 * getSupportedLocales returns.
	 */
	private static final Map<String, SupportedLocale> supportedLocales;
	private static final Map<String, ImageIcon> flagIcons;
	/**
	 * Set by updateLocales. getSupportedLocales and getFlagIcon check it before reading the maps.
	 */
	private static boolean loaded;
	private static URL classLoaderUrl;
	private static boolean enabled;
	static {
		setEnabled(true);
		supportedLocales = new LinkedHashMap<String, SupportedLocale>();
		flagIcons = new HashMap<String, ImageIcon>();
	}
	
	/**
	 * Uses the install directory's "jars" folder when the install dir is set. Otherwise it falls
	 * back to "jars" under the raw ini value and logs a warning.
	 */
	private static File getLocalesDirectory(){
		File localeDir;
		String installDir = jclient.ClientInfo.getInstallDir();
		if (StringUtils.isNotEmpty(installDir)) {
			localeDir = new File(installDir, "jars");
			if (enabled) return localeDir;
		}
		localeDir = new File(SettingsAccess.getRawIniValue(), "jars");
		LOG.warn("The locales jar directory resolved to '{}' ('installDir' system property is not set).", localeDir.getAbsolutePath());
		return localeDir;
	}
	
	private static File getLocalesJarFile(){
		return new File(LocaleManager.getLocalesDirectory(), LOCALES_JAR);
	}
	
	
	/**
	 * The class has only static members, and this constructor always throws, so no instance can
	 * exist, even through a subclass.
	 */
	protected LocaleManager(){
		throw new AssertionError();
	}
	
	
	/**
	 * Should be called when a download of the jar is expected. Will cause files within jar to be loaded
	 * or re-loaded
	 */
	public static void updateLocales(){
		boolean ok;
		if(enabled){
			ok = false;
			// Without a peer setting no download is attempted, and ok stays false.
			if(StringUtils.isNotEmpty(JtsIniFile.getPeer())) {
				ok = fetchLocalesJar(getLocalesJarFile(), getLocalesJarSource());
			}
			// a jar that could not be fetched is not reloaded once it has been loaded
			if(!ok){
				if(enabled){
					// When enabled and the fetch failed, a jar that was loaded earlier stays in
					// use and is not re-read. On the first call the existing file is still loaded.
					if(loaded) return;
				}
				ok = true;
			}
		}else{
			ok = StringUtils.isNotEmpty(JtsIniFile.getPeer());
		}
		loaded = ok;
		
		// The class loader URL is set before the jar is read, so createLocalesClassLoader points
		// at this file even if parsing it fails.
		setLocalesUrl(FileUtils.toUrl(getLocalesJarFile()));
		loadLocalesJar();
	}
	
	/**
	 * When enabled, this returns true only if the download completed and the downloader reports
	 * success. Any exception is logged and gives false.
	 */
	protected static boolean fetchLocalesJar(File localesFile, DownloadSource source){
		boolean b = false;
		try {
			String path = localesFile.getAbsolutePath();
			FileDownloader downloader = new LocaleDownloader(path);
			FileUtils.download(source, path, downloader, FileUtils.DOWNLOAD_OPTIONS);
			boolean downloadFailed = FileUtils.downloadFailed(path);
			if(enabled){
				if(!downloadFailed){
					// a download that did not complete counts as failed
					downloadFailed = !downloader.hasCompleted();
				}
				if (downloadFailed) {
					String warning;
					// The warning separates a stale jar still on disk from no jar at all. Either
					// way false is returned, and the caller decides whether to load what exists.
					if (localesFile.isFile()) {
						warning = String.format("unable to update %s, using existing version", localesFile.getName());
					} else {
						warning = String.format("%s is missing and cannot update", localesFile.getName());
					}
					Log2.warn("LOCALE: " + warning);
					return b;
				}
				b = downloader.isSuccessful();
			}else{
				b = downloadFailed;
			}
		} catch (Exception e) {
			Log2.logException(e);
		}
		return b;
	}
	
	protected static void setLocalesUrl(URL fileToLoadUrl){
		classLoaderUrl = fileToLoadUrl;
	}
	
	/**
	 * Returns null when enabled and no settings store exists yet.
	 */
	protected static String getConfigValue(String key) {
		LaunchOptions store;
		if (enabled) {
			store = SettingsAccess.getStore();
			if (store == null) return null;
		} else {
			store = SettingsAccess.getStore();
		}
		return store.getValue(key);
	}
	
	/**
	 * Does nothing when enabled and no settings store exists yet.
	 */
	protected static void setConfigValue(String key, String value) {
		LaunchOptions store;
		if (enabled) {
			store = SettingsAccess.getStore();
			if(store == null) return;
		} else {
			store = SettingsAccess.getStore();
		}
		store.setValue(key, value);
	}
	
	/**
	 * Get the download source of the locales jar.<BR>
	 * <B>Note:</B> If the "Locale" setting is set, the jar is taken from beneath that base location.
	 * 
	 * @return {@link DownloadSource}
	 */
	public static DownloadSource getLocalesJarSource(){
		String url = getConfigValue("Locale");
		LOG.debug("baseUrl={}", url);
		if(enabled){
			// A "Locale" setting of "base" gives "base/locales.jar". Without the setting, the bare
			// jar name is resolved through UrlBase.
			if(StringUtils.isNotEmpty(url)){
				return new DownloadSource(url + "/" + LOCALES_JAR, UrlCreator.CheckHbSitesToken.CHECK_HB_SITES);
			}
			url = LocaleManager.LOCALES_JAR;
		}
		
		return UrlBase.create(url).getDownloadSource();
	}
	
	
	/**
	 * Creates a ClassLoader that can return resources in the locales jar.<BR>
	 * <B>Note: </B>Uses the ClassLoader provided as the parent.
	 * 
	 * @param parent {@link ClassLoader}
	 * @return {@link ClassLoader}
	 */
	public static ClassLoader createLocalesClassLoader(ClassLoader parent) {
		// Falls back to the parent when no URL was set or the loader cannot be built, so callers
		// always get a loader back.
		ClassLoader classLoader = parent;
		try {
			if (classLoaderUrl != null) {
				classLoader = new URLClassLoader(new URL[] { classLoaderUrl }, classLoader);
				Log2.info("LOCALE: created classloader " + classLoader + " with " + classLoaderUrl + ", parent: " + parent);
			}
		} catch (Exception e) {
			Log2.error("LOCALE: could not create classloader", e);
		}
		return classLoader;
	}
	
	
	private static String readLocaleSetting(JtsIniFile iniFile) {
		return new IniValue(iniFile, "Logon", "Locale", "").getValue();
	}
	
	
	/**
	 * Read the "Logon" / "Locale" ini setting and return value, or
	 * {@code null} if file cannot be accessed
	 * 
	 * @return {@link String}
	 */
	public static String getSavedLocale() {
		try {
			JtsIniFile iniFile = new JtsIniFile();
			// A missing or unreadable ini file gives null, which is distinct from an empty
			// setting.
			if (! iniFile.loadFile(JtsIniFile.getDefaultIniPath()))
				return null;
			return readLocaleSetting(iniFile);
		} catch (Exception e) {
			Log2.logException(e);
			return null;
		}
	}
	
	/** Forgets the loaded locales jar, so the next initialize reads it afresh. */
	public static void reset() {
		loaded = false;
		classLoaderUrl = null;
		supportedLocales.clear();
		flagIcons.clear();
	}

	/**
	 * Fetches and reads the locales jar, then picks the locale (see initLocale).
	 *
	 * @param useIni whether the ini file was read and its locale setting counts
	 */
	public static void initialize(boolean useIni, JtsIniFile ini, Properties args) {
		updateLocales();
		initLocale(useIni, ini, args);
	}

	/** sets the default locale of the JVM to US English */
	public static void useEnglish() {
		Locale.setDefault(Locale.US);
	}
	
	
	/**
	 * Loads locale according to available options.
	 * <p>
	 * Loads locale in the following order: <br/>
	 * (1) ini file "Logon" -> "Locale" (optional, {@code useIni} argument)<br/>
	 * (2) options passed as parameters to the program (optional)<br/>
	 * (3) OS language setting<br/>
	 * @param useIni whether the ini file is checked
	 * @param ini {@link JtsIniFile}
	 * @param args {@link Properties}
	 */
	public static void initLocale(boolean useIni, JtsIniFile ini,  Properties args) {
		// When disabled, no source is consulted. The default locale is set only when the ini is
		// not used; otherwise nothing is set.
		if(enabled){}else{
			if (! useIni) setLocale(obtator.i18n.LocaleUtils.DEFAULT_LOCALE);
			return;
		}
		boolean loadedLangFromIni = false;
		// Sources are tried in order: ini, then arguments, then OS. The first success stops the
		// chain, and DEFAULT_LOCALE is the last resort.
		if (useIni) loadedLangFromIni = loadLocaleFromIni(ini);
		if (! loadedLangFromIni) {
			boolean loadedLangFromArgs = loadLocaleFromArgs(args);
			if (! loadedLangFromArgs) {
				boolean loadedLangFromOs = loadLocaleFromOs();
				if (! loadedLangFromOs) {
					setLocale(obtator.i18n.LocaleUtils.DEFAULT_LOCALE);
				}
			}
		}
	}
	
	/**
	 * Parses the ini file and tries to load a locale according to the saved locale
	 * <p>Uses the "Logon" -> "Locale" ini file option
	 * @param ini the ini file to read
	 * @return {@code true} iff ini file specified a locale, whether or not it was successfully applied
	 */
	private static boolean loadLocaleFromIni(JtsIniFile ini) {
		String ls = readLocaleSetting(ini);
		if (StringUtils.isNotEmpty(ls)) {
			Log2.info("Locale from ini: " + ls);
			// An ini value counts as found even if it cannot be applied. In that case
			// DEFAULT_LOCALE is set here, and the argument and OS sources are never tried.
			boolean ok = applyLocale(ls, false);
			if (! ok) setLocale(obtator.i18n.LocaleUtils.DEFAULT_LOCALE);
			return true;
		}
		return false;
	}
	
	/**
	 * Parses the arguments that were passed to the program and tries to load a locale according
	 * to the arguments
	 * @param args the program arguments
	 * @return {@code true} iff an argument specified a locale that was successfully applied
	 */
	private static boolean loadLocaleFromArgs(Properties args) {
		if (args.containsKey(LOCALE_PROPERTY)) {
			String locale = args.getProperty(LOCALE_PROPERTY);
			Log2.info("LOCALE: from argument: " + locale);
			return applyLocale(locale, false);
		}
		return false;
	}
	
	
	/**
	 * Loads OS default locale
	 * @return {@code true} iff this locale was successfully applied
	 */
	private static boolean loadLocaleFromOs() {
		Log2.info("LOCALE: from OS: " + defaultLocale);
		// Only the OS locale must be verified. Ini and argument values are accepted if they are
		// merely supported.
		return applyLocale(obtator.i18n.LocaleUtils.getLanguageTag(defaultLocale), true);
	}
	
	
	/**
	 * Tries to load a locale.
	 * <p>
	 * Succeeds if the locale is the default locale, or if it matches a supported locale that,
	 * when {@code checkVerification} is set, has been verified
	 * @param locale The name of the locale to apply
	 * @param checkVerification whether the supported locale must be verified
	 * @return {@code true} iff the locale was successfully applied
	 */
	private static boolean applyLocale(String locale, boolean checkVerification) {
		// The default locale needs no entry in locales.xml, so it is accepted before the lookup,
		// even when no jar has loaded.
		if (locale != null && locale.equals(obtator.i18n.LocaleUtils.getLanguageTag(obtator.i18n.LocaleUtils.DEFAULT_LOCALE))) {
			setLocaleProperty(locale);
			return true;
		}
		SupportedLocale supportedLocale = findSupportedLocale(locale);
		if (supportedLocale == null) {
			Log2.info("LOCALE: " + locale + ": not translated");
			return false;
		}
		if (checkVerification && (! supportedLocale.isVerified())) {
			Log2.info("LOCALE: " + locale + ": not verified");
			return false;
		}
		// Only the "locale_to_use" system property is set. The JVM default locale is not changed
		// here.
		setLocaleProperty(locale);
		return true;
	}
	
	
	/**
	 * Saves to ini file a locale to use on the next time the program starts
	 * @param locale to save
	 */
	public static void saveLocale(Locale locale) {
		String localeToWrite = obtator.i18n.LocaleUtils.getLanguageTag(locale);
		String iniFile = JtsIniFile.getDefaultIniPath();
		// The tag is always written to the default ini. When enabled and the ini file is usable,
		// it is also written to the current ini path, which may be the same file.
		JtsIniFile.setPairLater(iniFile, localeToWrite);
		if(enabled){
			if (! JtsIniFile.isIniFileUsable())
				return;
			iniFile = JtsIniFile.getIniFilePath();
			JtsIniFile.setPairLater(iniFile, localeToWrite);
		}
	}
	
	
	/**
	 * Get the path of the locales jar
	 * @return {@link String}
	 */
	private static String getLocalesJarPath() {
		return new File(getLocalesDirectory(), LOCALES_JAR).getAbsolutePath();
	}
	
	
	/**
	 * Get the URL of the locales jar
	 * @return {@link URL}
	 */
	private static URL getLocalesJarUrl() {
		try {
			return new File(getLocalesDirectory(), LOCALES_JAR).toURI().toURL();
		} catch (MalformedURLException e) {
		}
		return null;
	}
	
	/**
	 * Sets the locale for the JVM
	 * @param locale the locale to use
	 */
	public static void setLocale(final Locale locale) {
		setLocaleProperty(obtator.i18n.LocaleUtils.getLanguageTag(locale));
	}
	
	
	/**
	 * Every accepted locale choice ends up as this system property, holding the language tag.
	 */
	private static void setLocaleProperty(String localeName) {
		System.setProperty("locale_to_use", localeName);
	}
	
	
	/**
	 * Get all the supported locales in our jar.
	 * @return the supported locales
	 */
	public static SupportedLocale[] getSupportedLocales() {
		Log2.check(loaded, "LOCALE: should have checked locales.jar before looking for supported locales");
		// Returns the entries in locales.xml order. The array is empty if no jar has been read.
		return supportedLocales.values().toArray(new SupportedLocale[] {});
	}
	
	
	/**
	 * Get the image of the flag of the requested country.
	 * @param code country code
	 * @return the flag image of the country, null if not found
	 */
	public static ImageIcon getFlagIcon(final String code) {
		Log2.check(loaded, "LOCALE: should have checked locales.jar before looking for country flag");
		// Icons are stored under upper-case codes, so "de" and "DE" find the same icon. A null
		// code throws.
		return flagIcons.get(code.toUpperCase());
	}
	
	
	/**
	 * Finds a locale in the supported translations
	 * @param locale the locale name
	 * @return the matching supported locale, or {@code null} if there is none
	 */
	private static SupportedLocale findSupportedLocale(String locale) {
		Object obj = locale;
		if(enabled){
			// A null or empty name never matches.
			if (StringUtils.isEmpty(locale)) return null;
			obj = supportedLocales.get(locale);
		}
		return (SupportedLocale)obj;
	}
	
	private static void loadLocalesJar() {
		ZipFile localesJar = null;
		try {
			File file = new File(getLocalesJarPath());
			// When enabled, a zero-length file is skipped, leaving the previously loaded locales
			// in place.
			if (file.isFile() && (! enabled || file.length() > 0)) {
				localesJar = new ZipFile(file);
				// Order matters: the flag images and dictionaries are derived from the supported
				// locales just loaded.
				loadSupportedLocales(localesJar);
				loadFlagImages(localesJar);
				URL jarUrl = getLocalesJarUrl();
				if(enabled){
					if (jarUrl != null) {
						// Built with the single-argument URLClassLoader constructor, so its parent
						// is the system class loader.
						URLClassLoader cl = new URLClassLoader(new URL[] { jarUrl });
						try {
							loadLocaleDictionaries(cl);
						} finally {
							cl.close();
						}
					}
				}
			}
		} catch (Exception e) {
			Log2.error("LOCALE: error loading resources from locales.jar", e);
		}finally{
			// The jar is closed on every path, including after exceptions.
			FileUtils.closeZip(localesJar);
		}
	}
	
	private static void loadSupportedLocales(final ZipFile localesJar) {
		// The map is cleared before parsing, so a locales.xml that fails leaves no locales rather
		// than the old ones.
		supportedLocales.clear();
		try {
			SupportedLocales supportedLocaleArray = readSupportedLocales(localesJar);
			for (SupportedLocale supportedLocale : supportedLocaleArray) {
				// Entries are keyed by name. A duplicate name keeps the later entry, at the
				// position of the first.
				supportedLocales.put(supportedLocale.getName(), supportedLocale);
				if(enabled){}else{
					return;
				}
			}
			Log2.info("LOCALE: " + String.format("loaded %s supported locales", supportedLocales.size()));
		} catch (Exception e) {
			Log2.error("LOCALE: error loading supported locales", e);
		}
	}
	
	private static SupportedLocales readSupportedLocales(final ZipFile localesJar) throws Exception {
		SupportedLocales supportedLocaleArray = new SupportedLocales();
		InputStream localesStream = null;
		try {
			ZipEntry localesEntry = localesJar.getEntry("locales.xml");
			// If the jar has no locales.xml, the entry is null and this throws.
			// loadSupportedLocales logs that and ends with an empty map.
			localesStream = localesJar.getInputStream(localesEntry);
			SupportedLocaleParser.parse(supportedLocaleArray, localesStream);
		} finally {
			FileUtils.closeQuietly(localesStream);
		}
		return supportedLocaleArray;
	}
	
	private static void loadFlagImages(final ZipFile localesJar) {
		if (!flagIcons.isEmpty()) {
			// Flush images to ensure they are re-read from our Jar
			for (ImageIcon icon : flagIcons.values()) {
				// Cached images are flushed before the map is cleared, so the toolkit decodes them
				// again from the new jar instead of reusing old pixels.
				icon.getImage().flush();
				if (! enabled) break;
			}
			if (enabled) flagIcons.clear();
		}
		
		try {
			if (! enabled || ! supportedLocales.isEmpty()) {
				for (SupportedLocale supportedLocale : supportedLocales.values()) {
					ArString countries = supportedLocale.getCountries();
					if (! enabled) return;
					if (countries != null && ! countries.isEmpty()) for (String code : countries) {
					InputStream imageInputStream = null;
					try {
						// Country code "de" reads images/mnTempFlag_DE.gif and stores the icon
						// under "DE". A missing image is logged and skipped.
						ZipEntry imageEntry = localesJar.getEntry("images/" + "mnTempFlag_" + code.toUpperCase() + ".gif");
						if (imageEntry != null) {
							imageInputStream = localesJar.getInputStream(imageEntry);
							final byte[] imageData = FileUtils.readBytes(imageInputStream);
							flagIcons.put(code.toUpperCase(), new ImageIcon(Toolkit.getDefaultToolkit().createImage(imageData)));
						} else {
							Log2.info("LOCALE: missing flag image " + code.toUpperCase());
						}
					} catch (IOException e) {
						// A failed image is logged, and the remaining codes are still read.
						Log2.error("LOCALE: error reading flag image " + code.toUpperCase(), e);
					} finally {
						FileUtils.closeQuietly(imageInputStream);
					}
				} }
				Log2.info("LOCALE: " + String.format("loaded %s countries", flagIcons.size()));
			}
		} catch (Exception e) {
			Log2.error("LOCALE: error loading flag images", e);
		}
		
	}
	
	private static void loadLocaleDictionaries(ClassLoader classLoader) {
		Iterator<SupportedLocale> it = supportedLocales.values().iterator();
		while(it.hasNext()){
			SupportedLocale locale = it.next();
			Locale loc = obtator.i18n.LocaleUtils.getLocale(locale.getName());
			try {
				// Each bundle is loaded through the jar's loader and stored by language tag. A
				// failure for one locale is logged, and the rest still load.
				Translations.putBundle(loc, ResourceBundle.getBundle("text.LocaleRes", loc, classLoader));
			} catch (Exception e) {
				Log2.error("LOCALE: error loading locale selection dictionary for " + loc, e);
			}
		}
	}
	
	/**
	 * Get the current Locale.<BR>
	 * Checks for the "Logon" / "Locale" field in the ini as this should be the current effective locale.
	 * If ini file cannot be read then the current locale is used
	 * 
	 * @return {@link Locale}
	 */
	public static Locale getCurrentLocale() {
		JtsIniFile iniFile = new JtsIniFile();
		if (iniFile.loadFile(JtsIniFile.getDefaultIniPath())) {
			String localeTag = readLocaleSetting(iniFile);
			// The ini setting wins over JVM state. When enabled, an empty setting falls back to
			// LocaleUtils.getCurrentLocale.
			if (! enabled || StringUtils.isNotEmpty(localeTag))
				return obtator.i18n.LocaleUtils.getLocale(localeTag);
		}
		return obtator.i18n.LocaleUtils.getCurrentLocale();
	}
	
	
	
	/**
	 * Flags/Un-flags a locale as confirmed.
	 * <P>
	 * Note: modifies the setting {@link #CONFIRMED_TRANSLATIONS}.
	 *
	 * @param localeName The locale to set
	 * @param confirm {@code true}=confirm, {@code false}=un-confirm
	 */
	public static void confirmTranslation(String localeName, boolean confirm){
		LaunchOptions store = SettingsAccess.getStore();
		if(enabled){
			if(store == null) return;
		}
		String strConfirmedTab = store.getValue(CONFIRMED_TRANSLATIONS);
		String newTransId = buildTranslationId(localeName, confirm);
		// Confirming "de" over "fr/U" gives "de/V;fr/U", and over a null or empty setting gives
		// "de/V;". Older entries for the same locale are kept, so the newest comes first.
		String newConfirmedTab = newTransId + SEPARATOR + StringUtils.emptyIfNull(strConfirmedTab);
		store.setValue(CONFIRMED_TRANSLATIONS, newConfirmedTab);
	}
	
	
	public static String buildTranslationId(String localeName, boolean confirm){
		String id;
		// When enabled, the id is "name/V" if confirmed and "name/U" otherwise.
		if(enabled){
			String delim = "/";
			String confirmed = "U";
			if(confirm) confirmed = "V";
			id = localeName + delim + confirmed;
		}else{
			return localeName + "/";
		}
		return id;
	}
	
	protected static boolean isLocaleVerified(String locale){
		SupportedLocale supportedLocale = findSupportedLocale(locale);
		if(enabled){
			// When enabled, an unknown locale counts as not verified.
			if(supportedLocale == null) return false;
		}
		return supportedLocale.isVerified();
	}
	
	/**
	 * Enables/disables this component
	 *
	 * @param useInternational the new state
	 */
	public static void setEnabled(boolean useInternational) {
		enabled = useInternational;
	}
	
	/** @return {@code true} if is enabled */
	public static boolean isEnabled(){
		return enabled;
	}
	
	public static boolean isDisabled(){
		return !isEnabled();
	}
}
