/*
 * Keeps an INI settings file in memory as a Hashtable of sections keyed by lower-cased name, reads
 * it from disk and writes it back, and offers typed getters and setters plus many static helpers
 * that each load a fresh copy of the default jts.ini. A read goes through getString, which can
 * fall back to upper-cased SECTION.KEY launch-argument overrides, and then through a QA filter
 * that hides qa keys. Writes either use writeIniString, which loads, sets and saves but only when
 * the file already exists, or build a task object and pass it to runSafely. Nearly every method
 * branches on getRunMode or getControlValue; the static block sets a nonzero run mode, so control
 * is 0 and the file-handling branches run. Static state shared by all instances: flagCache, the
 * override Properties, the located path and the cached modern-UI answer.
 */
package obtator.jsetting;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import obtator.autoupdate.AutoUpdater;
import obtator.feature.configupload.ConfigUpload;
import obtator.iserver.ServerState;
import obtator.jauthentication.ByteCodec;
import obtator.jauthentication.TokenId;
import obtator.jclient.ClientState;
import obtator.jclient.context.IApplicationContext;
import obtator.jclient.login.LoginHandler;
import obtator.jclient.login.LoginLauncher;
import obtator.jconnection.Connection;
import obtator.jconnection.ConnectionHelper;
import obtator.jconnection.ConnectionRecord;
import obtator.jconnection.ConnectionResolver;
import obtator.jconnection.ConnectionTarget;
import obtator.jconnection.RuntimeFlags;
import obtator.jutils.BackgroundThread;
import obtator.jutils.CollectionUtils;
import obtator.jutils.FileUtils;
import obtator.jutils.IniEntry;
import obtator.jutils.IniSection;
import obtator.jutils.Log2;
import obtator.jutils.ServerClock;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.WebRegionMgr;

/**
 * Each single get or put on the Hashtable is synchronized, but a load, change and save sequence is
 * not atomic, and loading clears whatever the instance held before.
 */
public class JtsIniFile extends Hashtable<String, IniSection> {
   /**
    * Fragment searched for in the message of a failed save; when found, saveFile retries once
    * through saveFileAfterGc.
    */
   private static final String MAPPED_SECTION_ERROR = "(The requested operation cannot be performed on a file with a user-mapped section open)";
   public static final String INI_FILE_NAME = "jts.ini";
   public static final String MAIN_WINDOW_WIDTH = "MainWindow.Width";
   public static final String MAIN_WINDOW_HEIGHT = "MainWindow.Height";
   private static final String SETTINGS_SECTION = "settings";
   private static final String IBIS_PREFIX = "v_";
   public static final String LOGON_SECTION = "Logon";
   public static final String RESTART = "Restart";
   public static final String OK = "OK";
   public static final String FAILED = "FAILED";
   public static final String USE_REMOTE_SETTINGS = "useRemoteSettings";
   public static final String S3_STORE = "s3store";
   private static final String COLOR_PALLET_NAME = "colorPalletName";
   private static final String TRADING_MODE = "tradingMode";
   public static final String USE_SSL = "UseSSL";
   public static final String LOCALE = "Locale";
   private static final String OS_TITLEBAR = "os_titlebar";
   private static final String NO_BLADE_ACCOUNT = "no_blade_account";
   public static final String HTTP_PROXY_HOST = "HttpProxyHost";
   public static final String HTTP_PROXY_PORT = "HttpProxyPort";
   public static final String NO_INTERNET = "NoInternet";
   private static final String DISPLAYED_PROXY_MSG = "displayedproxymsg";
   public static final String MENU_FONT = "menuFont";
   public static final String TIME_ZONE = "TimeZone";
   public static final String LAST_DEMO_LOGON = "LastDemoLogon";
   public static final String INTERNAL_ACK = "internalAck";
   public static final String LAST_WARNING = "LastWarning";
   public static final String INDIVIDUAL = "Individual";
   public static final String REJECTED_TIME_ZONES = "RejectedTimeZones";
   public static final String TEST_SECURE_CONNECT = "TestSecureConnect";
   public static final String CTCI_AUTO_ENCRYPT = "ctciAutoEncrypt";
   public static final String LIVE_TV = "liveTV";
   public static final String MODERN_UI = "modern_ui";
   public static final String FAKE_AUTO_RESTART = "fakeAutoRestart";
   public static final String DSA_AD_INFO = "dsaAdInfo";
   public static final String COMMUNICATION_SECTION = "Communication";
   public static final String REGION = "Region";
   public static final String PEER = "Peer";
   public static final String SECOND_FACTOR = "2ndFactor";
   public static final String UI_SECTION = "UI";
   public static final String LOCAL_PORT = "LocalPort";
   public static final String INTERNAL = "Internal";
   public static final String ADMODE = "Admode";
   public static final String USE_CM_POSITION_TRACKING = "useCMPositionTracking";
   public static final String ENABLE_POSITION_LOGGING = "enablePositionLogging";
   public static final String DEBUG = "Debug";
   public static final String NS_MSG_DEBUG = "NsMsgDebug";
   public static final String SERVICE_DEBUG = "ServiceDebug";
   public static final String OUT_OF_BAND_DEBUG = "OutOfBandDebug";
   public static final String SSO_DEBUG = "ssoDebug";
   public static final String BETA = "beta";
   public static final String QA_SECTION = "qa";
   public static final String QA_PREFIX = "qa_";
   public static final String UI_BINDING = "uibinding";
   public static final String ON_DEMAND_SSL = "OnDemandSSL";
   public static final String SETTINGS_DIR = "SettingsDir";
   public static final String COLOR_PALLET_NAME_CAPS = "ColorPalletName";
   public static final String CHECK_VERSION = "CheckVersion";
   public static final String SUPPRESS_UPGRADE = "suppress_upgrade";
   public static final String STEPS = "Steps";
   public static final String LANGUAGE = "language";
   public static final String CHECK_DESTROYED_EC = "checkDestroyedEC";
   public static final String AUTH_TIMEOUT = "auth_timeout";
   public static final String DISABLE_SSL_CUSTOM_TRUST_MANAGER = "disableSSLCustomTrustManager";
   public static final String DEBUG_CLOUD = "debugCloud";
   public static final String FONT_SIZE = "FontSize";
   public static final String MAX_USER = "maxUser";
   public static final String LAST_USER = "LastUser";
   public static final String USER_HISTORY = "UserHistory";
   private static final String BUTTON_TRACKING = "buttonTracking";
   private static final String DEFAULT_FLAG_KEY = "default";
   public static final String DEMO = "demo";
   public static final String GDPR_QUESTION = "GDPRQuestion";
   public static final String PASS_RESET = "passReset";
   public static final String USE_COOKBOOK = "useCookbook";
   public static final String COOKBOOK = "cookbook";
   public static final String LAN = "lan";
   public static final String IB_GATEWAY = "IBGateway";
   public static final String REMOTE_HOST_ORDER_ROUTING = "RemoteHostOrderRouting";
   public static final String REMOTE_PORT_ORDER_ROUTING = "RemotePortOrderRouting";
   public static final String LOCAL_SERVER_PORT = "LocalServerPort";
   public static final String LOCAL_API_PORT = "LocalApiPort";
   public static final String WRITE_DEBUG = "WriteDebug";
   public static final String TRUSTED_IPS = "TrustedIPs";
   public static final String API_ONLY = "ApiOnly";
   public static final String PAPER_SUBSCRIPTION_MANAGEMENT = "paperSubscriptionManagement";
   public static final String UI_LOCK_CHECK_DELAY = "uiLockCheckDelay";
   public static final String UI_LOCK_START_GRACE = "uiLockStartGrace";
   public static final String UI_LOCK_WINDOW_GRACE = "uiLockWindowGrace";
   public static final String IGNORE_USER_BOOK = "ignoreUserBook";
   public static final String UI_KEEP_ALIVE_TIMEOUT = "uiKeepAliveTimeout";
   private static final String SUPPORTS_SSL = "SupportsSSL";
   /**
    * getIbisKey puts v_ in front of these keys when the application runs in IBIS mode, so that
    * mode keeps its own values in the same [Logon] section.
    */
   public static final String[] IBIS_PREFIXED_KEYS = new String[]{"colorPalletName", "os_titlebar", "useRemoteSettings"};
   public static final String LINUX_BROWSER = "linux_browser";
   public static final String WIN_BROWSER = "win_browser";
   public static final String MAC_BROWSER = "mac_browser";
   private static final String AUTO_RESTART = "AutoRestart";
   public static final String PACING_SECTION = "Pacing";
   public static final String ROUTING_SECTION = "Routing";
   public static final String BROWSER = "browser";
   private static final String NS_SECTION = "ns";
   /**
    * Control characters that readSecondFactor accepts as record and field separators, alongside
    * the comma and semicolon format.
    */
   public static final String RECORD_SEPARATOR = String.valueOf('\u001e');
   public static final String GROUP_SEPARATOR = String.valueOf('\u001d');
   private static final String COMMA = ",";
   private static final String SEMICOLON = ";";
   private static final String EMPTY = "";
   private static final int ZERO_VALUE = 0;
   private static final boolean FALSE_VALUE = false;
   private static final String TRUE_VALUE = "1";
   public static final String LIVE_MODE_CODE = "l";
   public static final String PAPER_MODE_CODE = "p";
   public static final String MUTUAL_FUND_TESTING = "mutualFundTesting";
   private static final String USER_NAME_TO_DIRECTORY = "UserNameToDirectory";
   /**
    * Static switch read by isOverrideEnabled; it has an effect only together with isModernUi.
    */
   private static boolean overrideEnabled = false;
   /**
    * Cached answer of isModernUi. It is volatile so a value stored by one thread is seen by
    * others, and it stays null until the settings directory is known.
    */
   private static volatile Boolean modernUi;
   private static final int DEFAULT_FLAG = 1;
   /**
    * Static and shared by every instance. loadFlags marks each key it sees as true and entries are
    * never removed, so keys from earlier files stay set. It is a plain HashMap with no locking.
    */
   private static final Map<String, Boolean> flagCache = new HashMap<>();
   /**
    * Launch-argument overrides, with keys stored upper-cased as SECTION.KEY; null until
    * setOverrides accepts at least one key.
    */
   private static Properties upperCaseOverrides;
   private static boolean overridesDisabled;
   /**
    * Set by locateIniFile only when the default file exists; otherwise it stays null.
    */
   private static String iniFilePath = null;
   /**
    * Almost every method branches on this value or on getControlValue, which is derived from it.
    */
   private static int runMode;

   static {
      // A nonzero run mode from the start makes getControlValue return 0, which selects the
      // branches that read and write the file normally.
      setRunMode(89);
   }

   /**
    * Answers from the shared flagCache. The result is true only for a key that some saved file
    * contained, because loadFlags stores only true. With run mode 0 it reduces to a plain
    * containsKey.
    */
   public static boolean isFlagSet(String key) {
      int mode = getRunMode();
      boolean contained = flagCache.containsKey(key);
      if (mode != 0) {
         contained = contained ? flagCache.get(key) : false;
      }

      return contained;
   }

   /**
    * Called after a successful save. With control 0 it walks every entry of every section and
    * marks its key in flagCache, so keys are tracked by name alone and the same key in two
    * sections counts once.
    */
   private void loadFlags() {
      int control = getControlValue();
      Iterator<IniSection> sections = this.values().iterator();

      while (sections.hasNext()) {
         Enumeration entries = sections.next().elements();

         while (true) {
            if (entries.hasMoreElements()) {
               IniEntry entry = (IniEntry) entries.nextElement();
               flagCache.put(entry.getKey(), true);
               if (control != 0) {
                  break;
               }

               continue;
            }

            if (control != 0) {
               return;
            }

            break;
         }
      }
   }

   /**
    * The path comes from SettingsAccess under the file name key, and every static read and write
    * helper here uses it.
    */
   public static String getDefaultIniPath() {
      return SettingsAccess.getString("jts.ini");
   }

   /**
    * With control 0 the result is false when no path was located; otherwise it is true only when
    * the located path differs from the default, as judged by StringUtils.equalsValue.
    * locateIniFile records only the default path, so a path set that way gives false.
    */
   public static boolean isIniFileUsable() {
      int control = getControlValue();
      String path = getIniFilePath();
      boolean result = StringUtils.hasText(path);
      if (control == 0) {
         if (!result) {
            return false;
         }

         result = StringUtils.equalsValue(getDefaultIniPath(), path);
      }

      if (control != 0) {
         return result;
      }

      return !result;
   }

   /**
    * Records the default path only if the file is present. A missing file or any failure leaves
    * the earlier value, and failures are only logged.
    */
   public static void locateIniFile() {
      try {
         String path = getDefaultIniPath();
         if ((new File(path)).exists()) {
            iniFilePath = path;
         }
      } catch (Exception e) {
         Log2.logError(e);
      }
   }

   public static String getIniFilePath() {
      return iniFilePath;
   }

   /**
    * Every deferred setter below builds a task object and passes it through StringUtils.runSafe.
    */
   private static void runSafely(Runnable task) {
      StringUtils.runSafe(task);
   }

   /**
    * With a nonzero run mode, creates an empty file at path when none exists and leaves an
    * existing file alone. A failure to create is logged, not thrown.
    */
   public void touchFile(String path) {
      int mode = getRunMode();

      try {
         boolean exists = FileUtils.fileExists(path);
         if (mode == 0 || exists) {
            return;
         }

         (new File(path)).createNewFile();
      } catch (IOException e) {
         Log2.logError("Touch file " + path + " failed", e);
      }
   }

   /**
    * Same as loadFileOrDefault with defaultValue true, so a missing file also triggers the
    * default-path check and its log line.
    */
   public boolean loadFile(String path) {
      return this.loadFileOrDefault(path, true);
   }

   /**
    * Returns true only when the file was read. A running server, a missing file or a read error
    * each give false.
    */
   public boolean loadFileOrDefault(String path, boolean defaultValue) {
      int control = getControlValue();

      try {
         boolean flag = ServerState.getInstance().isRunning();
         // With control 0, the file is not touched while ServerState reports a running server, and
         // the current contents stay in place.
         if (control == 0) {
            if (flag) {
               return false;
            }

            // Contents are dropped before the existence check, so a missing file leaves this
            // instance empty rather than stale.
            this.clear();
            flag = FileUtils.fileExists(path);
         }

         if (control == 0) {
            if (flag) {
               try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                  IniSection section = null;
                  String line;

                  while ((line = reader.readLine()) != null) {
                     int length = line.length();
                     if (control != 0) {
                        return (length & 1) != 0;
                     }

                     if (length == 0) {
                        continue;
                     }

                     // A line starting with [ opens a section. The first and last characters are
                     // cut and the rest is trimmed, so [ Logon ] becomes Logon, which put stores
                     // under logon. A repeated header replaces the earlier section with a new
                     // empty one.
                     if (line.charAt(0) == '[') {
                        String name = line.substring(1, line.length() - 1).trim();
                        section = new IniSection(name);
                        this.put(name, section);
                        continue;
                     }

                     if (section != null) {
                        // The line is split at the first = only and both sides are trimmed, so a =
                        // b=c gives key a and value b=c. Lines without =, such as comment lines,
                        // are skipped silently.
                        int separator = line.indexOf('=');
                        if (separator == -1) {
                           continue;
                        }

                        section.setEntry(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
                        continue;
                     }

                     // Reached for text before the first header; such lines are logged and
                     // dropped.
                     Log2.logInfo("Data not in section ignored");
                  }

                  return true;
               }
            }

            // For a missing file the flag now carries defaultValue. It only decides whether
            // StringUtils.defaultPathExists is checked and a missing-file message logged; the
            // result stays false.
            flag = defaultValue;
         }

         if (control != 0) {
            return flag;
         }

         if (flag) {
            flag = StringUtils.defaultPathExists();
            if (!flag) {
               Log2.logInfo("The file " + path + " does not exist");
            }
         }

         return false;
      } catch (IOException e) {
         Log2.logError("Read file " + path + " failed", e);
         return false;
      }
   }

   /**
    * With a nonzero run mode, writes every section in Hashtable iteration order, which need not
    * match the order in which they were read. After a full write the keys are registered in
    * flagCache, and the stream is closed in finally.
    */
   private boolean saveFile(String path) {
      int mode = getRunMode();
      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(path);
         Iterator<IniSection> sections = this.values().iterator();

         while (true) {
            if (sections.hasNext()) {
               sections.next().write(stream);
               if (mode == 0) {
                  break;
               }

               continue;
            }

            this.loadFlags();
            break;
         }

         return true;
      } catch (IOException e) {
         // A FileNotFoundException whose message holds MAPPED_SECTION_ERROR after its start (index
         // above 0) gets one retry through saveFileAfterGc. Any other error is logged and gives
         // false.
         boolean notFound = e instanceof FileNotFoundException;
         if (mode == 0) {
            return notFound;
         }

         if (notFound) {
            String message = e.getMessage();
            if (StringUtils.hasText(message) && message.indexOf(MAPPED_SECTION_ERROR) > 0) {
               return this.saveFileAfterGc(path);
            }
         }

         Log2.logError("Writing file " + path + " failed", e);
         return false;
      } finally {
         try {
            if (mode == 0 || stream != null) {
               stream.close();
            }
         } catch (Exception e) {
            Log2.logError(e);
         }
      }
   }

   /**
    * Asks for a garbage collection first, so an unreachable memory mapping of the file can be
    * released, then writes all sections again. There is no further retry: the mapping case is
    * logged as such and the call returns false. flagCache is not updated on this path.
    */
   private boolean saveFileAfterGc(String path) {
      int control = getControlValue();
      System.gc();

      try (FileOutputStream stream = new FileOutputStream(path)) {
         Iterator<IniSection> sections = this.values().iterator();

         while (sections.hasNext()) {
            sections.next().write(stream);
            if (control != 0) {
               return true;
            }
         }

         return true;
      } catch (IOException e) {
         String message = e.getMessage();
         boolean hasMessage = StringUtils.hasText(message);
         if (control != 0) {
            return hasMessage;
         }

         if (hasMessage && message.indexOf(MAPPED_SECTION_ERROR) >= 0) {
            Log2.logInfo("Could not release the memory-map associated to the file.");
         }

         Log2.logError("Writing file " + path + " failed", e);
         return false;
      }
   }

   /**
    * The lookup is case-insensitive because put lower-cases the name too. Hashtable.get called
    * directly with a mixed-case name would miss.
    */
   public IniSection getSection(String name) {
      return super.get(name.toLowerCase());
   }

   /**
    * Every insert goes through here, including those from loadFileOrDefault and
    * getOrCreateSection, so every stored key is lower case.
    */
   @Override
   public IniSection put(String name, IniSection section) {
      return super.put(name.toLowerCase(), section);
   }

   /**
    * A missing value and one that Integer.parseInt rejects, such as 12x or 3.5, both give
    * defaultValue.
    */
   public int getInt(String section, String key, int defaultValue) {
      int control = getControlValue();

      try {
         String value = this.getString(section, key);
         if (control == 0 && value == null) {
            return defaultValue;
         }

         return Integer.parseInt(value);
      } catch (Exception e) {
         return defaultValue;
      }
   }

   /**
    * The same rule for a raw string: null or unparsable text gives defaultValue. parseIntOr(" 7",
    * 0) is 0 because parseInt does not trim.
    */
   public static int parseIntOr(String value, int defaultValue) {
      int control = getControlValue();

      try {
         if (control == 0 && value == null) {
            return defaultValue;
         }

         return Integer.parseInt(value);
      } catch (Exception e) {
         return defaultValue;
      }
   }

   public boolean getBoolean(String section, String key) {
      return this.getBooleanOrDefault(section, key, false);
   }

   /**
    * With a nonzero run mode a missing value gives defaultValue. Otherwise only 1, or true in any
    * case, counts as true, so TRUE is true while yes and 0 are false. setBoolean writes true or
    * false, and this method reads either back.
    */
   public boolean getBooleanOrDefault(String section, String key, boolean defaultValue) {
      int mode = getRunMode();
      String value = this.getString(section, key);
      String expected = value;
      if (mode != 0) {
         if (value == null) {
            return defaultValue;
         }

         expected = "1";
      }

      boolean result = expected.equals(value);
      if (mode != 0 && !result) {
         result = Boolean.TRUE.toString().equalsIgnoreCase(value);
      }

      return result;
   }

   /**
    * A value hidden by the QA filter comes back from getString as null and is then replaced by
    * defaultValue.
    */
   public String getStringOrDefault(String section, String key, String defaultValue) {
      String value = this.getString(section, key);
      int mode = getRunMode();
      if (mode != 0) {
         value = value != null ? value : defaultValue;
      }

      return value;
   }

   /**
    * With control 0 the file value comes first, and the upper-cased SECTION.KEY override is
    * consulted only when that value is absent; [Logon] Locale looks up LOGON.LOCALE. So a file
    * value A and an override B give A here, the reverse of getStringWithOverride. The result then
    * passes the QA filter.
    */
   public String getString(String name, String key) {
      IniSection section = this.getSection(name);
      int control = getControlValue();
      String value;
      if (control == 0) {
         value = section == null ? null : section.getValue(key);
      } else {
         value = section.getValue(key);
      }

      String result = value;
      if (control == 0) {
         if (value == null && upperCaseOverrides != null) {
            String overrideKey = (name + "." + key).toUpperCase();
            if (isOverrideAllowed(overrideKey)) {
               value = upperCaseOverrides.getProperty(overrideKey);
            }
         }

         result = this.filterByQaRules(name, key, value);
      }

      return result;
   }

   public String getStringWithOverrideOrDefault(String section, String key, String defaultValue) {
      int mode = getRunMode();
      String value = this.getStringWithOverride(section, key);
      if (mode != 0) {
         value = value != null ? value : defaultValue;
      }

      return value;
   }

   /**
    * Unlike getString, this looks up the override even when the file has a value. With a nonzero
    * run mode a missing section yields null rather than failing.
    */
   public String getStringWithOverride(String name, String key) {
      int mode = getRunMode();
      IniSection section = this.getSection(name);
      String value;
      if (mode != 0) {
         value = section == null ? null : section.getValue(key);
      } else {
         value = section.getValue(key);
      }

      String overrideValue = null;
      if (upperCaseOverrides != null) {
         String overrideKey = (name + "." + key).toUpperCase();
         if (mode != 0) {
            if (isOverrideAllowed(overrideKey)) {
               overrideValue = upperCaseOverrides.getProperty(overrideKey);
            }
         } else {
            overrideValue = overrideKey;
         }
      }

      String result = value;
      if (mode != 0) {
         // Null only when both are null. Otherwise the override wins, so file value "A" and
         // override "B" give "B".
         if (value == null && overrideValue == null) {
            return this.filterByQaRules(name, key, null);
         }

         result = overrideValue != null ? overrideValue : value;
      }

      return this.filterByQaRules(name, key, result);
   }

   /**
    * With control 0, a non-null value is hidden when the key starts with qa_ or the section is qa,
    * both ignoring case, unless QA is enabled; [UI] qa_test=1 then reads as null. Null stays null.
    */
   private String filterByQaRules(String name, String key, String value) {
      int control = getControlValue();
      String result = value;
      boolean qaEnabled = StringUtils.getInstance().isQaEnabled();
      if (control != 0) {
         return value;
      }

      if (value != null) {
         boolean qaOnly = key != null && key.toLowerCase().startsWith("qa_")
               || name != null && "qa".equals(name.toLowerCase());
         if (qaOnly && !qaEnabled) {
            result = null;
         }
      }

      return result;
   }

   /**
    * Creates and stores an empty section when none exists, so setters never need a prior load.
    */
   public IniSection getOrCreateSection(String name) {
      IniSection section = this.getSection(name);
      int control = getControlValue();
      if (control == 0 && section == null) {
         section = new IniSection(name);
         this.put(name, section);
      }

      return section;
   }

   /**
    * Stores true or false, which getBoolean accepts without regard to case.
    */
   public void setBoolean(String section, String key, boolean value) {
      this.setString(section, key, Boolean.toString(value));
   }

   public void setInt(String section, String key, int value) {
      this.setString(section, key, Integer.toString(value));
   }

   /**
    * Changes only memory; nothing reaches disk until saveFile.
    */
   public void setString(String section, String key, String value) {
      this.getOrCreateSection(section).setEntry(key, value);
   }

   /**
    * With control 0, a value equal to defaultValue removes the key instead of storing it. The file
    * then holds only non-default settings, and a missing key reads back as the default when the
    * caller passes the same default.
    */
   private void setBooleanIfChanged(String section, String key, boolean value, boolean defaultValue) {
      int control = getControlValue();
      if (control == 0) {
         if (value != defaultValue) {
            this.setBoolean(section, key, value);
            return;
         }

         this.removeKey(section, key);
         return;
      }

      this.setBoolean(section, key, value);
   }

   /**
    * The same rule for ints under a nonzero run mode: a value of 0 with a default of 0 removes the
    * key.
    */
   private void setIntIfChanged(String section, String key, int value, int defaultValue) {
      int mode = getRunMode();
      if (mode != 0) {
         if (value != defaultValue) {
            this.setInt(section, key, value);
            return;
         }

         this.removeKey(section, key);
         return;
      }

      this.setInt(section, key, value);
   }

   /**
    * Strings are compared with StringUtils.equalsValue, and a value equal to the default removes
    * the key.
    */
   private void setStringIfChanged(String section, String key, String value, String defaultValue) {
      int mode = getRunMode();
      if (mode != 0) {
         if (!StringUtils.equalsValue(value, defaultValue)) {
            this.setString(section, key, value);
            return;
         }

         this.removeKey(section, key);
         return;
      }

      this.setString(section, key, value);
   }

   /**
    * When the section is missing nothing happens, and no empty section is created.
    */
   private void removeKey(String name, String key) {
      int control = getControlValue();
      IniSection section = this.getSection(name);
      if (control == 0 && section != null) {
         section.removeEntry(key);
      }
   }

   /**
    * Each static reader builds a new instance and reads the default file on every call, with
    * nothing cached. A missing file or a running server leaves the map empty, so the default comes
    * back.
    */
   public static int readIniInt(String section, String key, int defaultValue) {
      try {
         JtsIniFile ini = new JtsIniFile();
         ini.loadFile(getDefaultIniPath());
         return ini.getInt(section, key, defaultValue);
      } catch (Exception e) {
         Log2.logError(e);
         return defaultValue;
      }
   }

   public static String readIniString(String section, String key, String defaultValue) {
      try {
         JtsIniFile ini = new JtsIniFile();
         ini.loadFile(getDefaultIniPath());
         return ini.getStringOrDefault(section, key, defaultValue);
      } catch (Exception e) {
         Log2.logError(e);
         return defaultValue;
      }
   }

   /**
    * Long.parseLong rejects null, so a missing key and a malformed one both give defaultValue, and
    * neither is logged.
    */
   public static long readIniLong(String section, String key, long defaultValue) {
      try {
         JtsIniFile ini = new JtsIniFile();
         ini.loadFile(getDefaultIniPath());
         return Long.parseLong(ini.getString(section, key));
      } catch (Exception e) {
         return defaultValue;
      }
   }

   /**
    * Any failure gives false.
    */
   public static boolean readIniBoolean(String section, String key) {
      try {
         JtsIniFile ini = new JtsIniFile();
         ini.loadFile(getDefaultIniPath());
         return ini.getBoolean(section, key);
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Unlike readIniString, a launch-argument override wins over the file value here.
    */
   public static String readIniStringOrDefault(String section, String key, String defaultValue) {
      try {
         JtsIniFile ini = new JtsIniFile();
         ini.loadFile(getDefaultIniPath());
         return ini.getStringWithOverrideOrDefault(section, key, defaultValue);
      } catch (Exception e) {
         Log2.logError(e);
         return defaultValue;
      }
   }

   /**
    * Writes only when the file loaded, so it never creates a missing file and does nothing while
    * the server is running. The whole file is rewritten, not just this key.
    */
   public static void writeIniString(String section, String key, String value) {
      String path = getDefaultIniPath();
      int control = getControlValue();
      JtsIniFile ini = new JtsIniFile();
      boolean loaded = ini.loadFile(path);
      if (control == 0 && loaded) {
         ini.setString(section, key, value);
         ini.saveFile(path);
      }
   }

   public static void setCookbookMode(WebRegionMgr.CookbookMode mode) {
      runSafely(new CookbookModeUpdater(mode));
   }

   public static void setCookbook(String cookbook) {
      runSafely(new CookbookSetter(cookbook));
   }

   public static void setSettingsDirectory(String value) {
      runSafely(new SettingsDirSaver(getDefaultIniPath(), value));
   }

   /**
    * In silent mode nothing is done. Otherwise saveIniNow runs on a BackgroundThread named after
    * the target port, for example OnSaveIni-S4001, or OnSaveIni-S when target is null.
    */
   public static void saveIniAsync(Connection connection, ConnectionTarget target) {
      if (StringUtils.isSilent()) {
         return;
      }

      (new BackgroundThread(() -> saveIniNowInternal(connection, target),
            "OnSaveIni-S" + (target != null ? Integer.valueOf(target.getPort()) : ""))).start();
   }

   /**
    * With control 0 the method acts only when not silent and MiscUrls.lanCheckEnabled is set.
    */
   public static void saveIniNow(Connection connection, ConnectionTarget target) {
      int control = getControlValue();
      boolean enabled = StringUtils.isSilent();
      if (control == 0) {
         if (enabled) {
            return;
         }

         enabled = MiscUrls.lanCheckEnabled;
      }

      if (enabled) {
         String hostName;
         String hostAddress;
         try {
            // This is the remote address of the target's socket. A loopback peer ends the call.
            // Any failure here, such as a missing socket, is logged and also ends the call.
            // getHostName may perform a reverse lookup.
            InetAddress inetAddress = target.getSocket().getInetAddress();
            if (control == 0 && inetAddress.isLoopbackAddress()) {
               return;
            }

            hostName = inetAddress.getHostName();
            hostAddress = inetAddress.getHostAddress();
         } catch (Exception e) {
            Log2.logInfo("Unable to resolve:" + e);
            return;
         }

         // The method goes on only when the connection has a stored IPv4 address and its host name
         // matches the socket's, ignoring case.
         String address = connection.getAddress(WebRegionMgr.CookbookMode.IPV4);
         boolean matches = StringUtils.isBlank(address);
         if (control == 0) {
            if (matches) {
               return;
            }

            matches = connection.getHostName().equalsIgnoreCase(hostName);
         }

         if (control == 0) {
            if (!matches) {
               return;
            }

            matches = address.equalsIgnoreCase(hostAddress);
         }

         // The socket's address goes to LanSettingUpdater only when the names match but the
         // addresses differ, for example a stored address A against a socket address B.
         if (!matches) {
            runSafely(new LanSettingUpdater(connection, hostAddress));
         }
      }
   }

   public static void loadFlagsFromDisk() {
      // Runs a LanSettingReset task through runSafely; this method itself neither reads the file
      // nor touches flagCache.
      runSafely(new LanSettingReset());
   }

   public void setBooleanLater(String path, boolean value) {
      runSafely(new RemoteSettingsSetter(this, path, value));
   }

   /**
    * Three states: null when the key is missing or blank, otherwise the IniValue boolean. The key
    * gets the v_ prefix in IBIS mode.
    */
   public Boolean getUseRemoteSettings() {
      int mode = getRunMode();
      IniValue value = new IniValue(this, "Logon", getIbisKey("useRemoteSettings"), (String) null);
      boolean result = StringUtils.hasText(value.getString());
      if (mode != 0) {
         if (!result) {
            return null;
         }

         result = value.getBoolean();
      }

      return result;
   }

   public static void setUseRemoteSettingsLater(boolean value) {
      new JtsIniFile().setBooleanLater(getDefaultIniPath(), value);
   }

   public static void saveS3Store(boolean value) {
      runSafely(new S3StoreSetter(value));
   }

   /**
    * The same three-state rule for [Logon] s3store, without an IBIS prefix.
    */
   public Boolean getUseS3Store() {
      int mode = getRunMode();
      IniValue value = new IniValue(this, "Logon", "s3store", (String) null);
      boolean result = StringUtils.hasText(value.getString());
      if (mode != 0) {
         if (!result) {
            return null;
         }

         result = value.getBoolean();
      }

      return result;
   }

   public static void setStringLater(String path, String value) {
      runSafely(new ColorPaletteSetter(path, value));
   }

   /**
    * The value goes to a TradingModeSetter task; getTradingMode and saveLastMode both write
    * through here.
    */
   public static void setStringLaterAlt(String path, String value) {
      runSafely(new TradingModeSetter(path, value));
   }

   public static void setBooleanByName(String path, boolean value) {
      runSafely(new TitleBarSetter(path, value));
   }

   public static void setPairLater(String first, String second) {
      runSafely(new LocaleSetter(first, second));
   }

   public static void setPairLaterAlt(String first, String second) {
      runSafely(new BrowserSetter(first, second));
   }

   public static void setFlagLater(boolean value) {
      runSafely(new IndividualSetter(value));
   }

   public void setDimension(String key, Dimension dimension) {
      runSafely(new WindowSizeSetter(this, key, dimension));
   }

   public void setWindowState(String path, boolean first, int value, boolean second, String text) {
      runSafely(new ApiSettingsSetter(this, path, first, value, second, text));
   }

   public void setPortLater(String path, String host, int port) {
      runSafely(new OrderRoutingSetter(this, path, host, port));
   }

   public void setPeerLater(String value) {
      runSafely(new LocalApiPortSetter(this, value));
   }

   /**
    * Three values in a fixed order: the proxy host with default empty, the port with default 0,
    * and the no-internet flag with default false. Callers index the array by that order.
    */
   public IniValue[] getProxyOptions() {
      IniValue[] options = new IniValue[3];
      options[0] = new IniValue(this, "Communication", "HttpProxyHost", "");
      options[1] = new IniValue(this, "Communication", "HttpProxyPort", 0);
      options[2] = new IniValue(this, "Communication", "NoInternet", false);
      return options;
   }

   /**
    * Loads path into a new instance first, so a missing file gives options backed by an empty map.
    */
   public static IniValue[] getProxyOptions(String path) {
      JtsIniFile ini = new JtsIniFile();
      ini.loadFile(path);
      return ini.getProxyOptions();
   }

   public static void setLoginOption(String path, LoginHandler handler) {
      runSafely(new DemoAccountsSetter(path, handler));
   }

   public static void setConnectionOption(String path, String host, int port, boolean enabled) {
      runSafely(new ProxySettingsSetter(path, host, port, enabled));
   }

   /**
    * With a nonzero run mode the task runs only for a state that is ready, connected and
    * authenticated, checked in that order.
    */
   public static void saveClientState(ClientState state) {
      int mode = getRunMode();
      boolean ready = state.isReady();
      if (mode != 0) {
         if (!ready) {
            return;
         }

         ready = state.isConnected();
      }

      if (mode != 0) {
         if (!ready) {
            return;
         }

         ready = state.isAuthenticated();
      }

      if (ready) {
         runSafely(new DsaAdInfoSetter(state));
      }
   }

   public void setLoginHost(String value) {
      runSafely(new SettingsSaver(this, value));
   }

   /**
    * When [Logon] tradingMode is missing, the mode is derived as p on the applicant channel and l
    * otherwise. It is returned at once and also handed to setStringLaterAlt, so later reads find
    * it.
    */
   public static String getTradingMode(String path) {
      JtsIniFile ini = new JtsIniFile();
      int control = getControlValue();
      ini.loadFile(path);
      String tradingMode = ini.getString("Logon", "tradingMode");
      if (control == 0 && tradingMode == null) {
         tradingMode = AutoUpdater.isApplicantChannel() ? "p" : "l";
         setStringLaterAlt(path, tradingMode);
      }

      return tradingMode;
   }

   /**
    * The default is dark when the key is missing; the key gets v_ in IBIS mode.
    */
   public static String getColorPalletName(String path) {
      JtsIniFile ini = new JtsIniFile();
      ini.loadFile(path);
      return new IniValue(ini, "Logon", getIbisKey("colorPalletName"), "dark").getString();
   }

   public static boolean isOsTitlebarEnabled(String path) {
      JtsIniFile ini = new JtsIniFile();
      ini.loadFile(path);
      return new IniValue(ini, "Logon", getIbisKey("os_titlebar"), false).getBoolean();
   }

   public static boolean isNoBladeAccount() {
      JtsIniFile ini = new JtsIniFile();
      ini.loadFile(getDefaultIniPath());
      return new IniValue(ini, "Logon", "no_blade_account", false).getBoolean();
   }

   public static void setOverrideEnabled(boolean enabled) {
      overrideEnabled = enabled;
   }

   /**
    * The modern layout is on unless [Logon] modern_ui is false in the settings in use.
    */
   public static boolean isOverrideEnabled() {
      // Both the static switch and the modern-UI setting must be on.
      return overrideEnabled && isModernUi();
   }

   /**
    * Read once the settings directory is known, and kept for the run.
    */
   private static boolean isModernUi() {
      Boolean modern = modernUi;
      if (modern == null) {
         // The answer is not cached here, so a later call reads the file once the directory is
         // set.
         if (SettingsAccess.getStore().getSettingsDir() == null) {
            return true;
         }
         String value = readIniString(LOGON_SECTION, MODERN_UI, null);
         // A missing value counts as modern. 1, or true in any case, turns it on, and anything
         // else, such as 0, turns it off. Two threads may both read the file, but they store the
         // same answer.
         modern = value == null || "1".equals(value.trim()) || Boolean.parseBoolean(value.trim());
         modernUi = modern;
      }
      return modern;
   }

   public static String getPeer() {
      JtsIniFile ini = new JtsIniFile();
      ini.loadFile(getDefaultIniPath());
      return new IniValue(ini, "Communication", "Peer", "").getString();
   }

   public void setLongValue(String key, long value) {
      runSafely(new TimestampSetter(this, key, value));
   }

   /**
    * The path is fixed now. setSectionValue later loads it into this instance and removes the key
    * from [settings].
    */
   public void saveSettingsLater(String key) {
      String path = getDefaultIniPath();
      runSafely(() -> this.setSectionValue(path, key));
   }

   /**
    * Reloads this instance from the default file and replaces its contents. A missing, blank,
    * unparsable, zero or negative value gives -1, so 1500 gives 1500 and 0 gives -1.
    */
   public long readLongSetting(String key) {
      int control = getControlValue();
      if (this.loadFile(getDefaultIniPath())) {
         IniValue value = new IniValue(this, "settings", key, (String) null);
         String text = value.getString();
         if (control == 0) {
            if (!StringUtils.hasText(text)) {
               return -1L;
            }

            try {
               text = value.getString();
            } catch (Exception e) {
               return -1L;
            }
         }

         try {
            long parsed = Long.parseLong(text);
            if (control != 0) {
               return parsed;
            }

            return parsed > 0L ? parsed : -1L;
         } catch (Exception e) {
            return -1L;
         }
      }

      return -1L;
   }

   public void setSettingBoolean(String key, boolean value) {
      runSafely(new NamespaceSetter(this, key, value));
   }

   /**
    * Reloads this instance. When the file cannot be loaded the answer is true; otherwise it is the
    * IniValue boolean of [ns] key.
    */
   public boolean isNsEnabled(String key) {
      int control = getControlValue();
      boolean loaded = this.loadFile(getDefaultIniPath());
      if (control == 0) {
         if (loaded) {
            return new IniValue(this, "ns", key, (String) null).getBoolean();
         }

         loaded = true;
      }

      return loaded;
   }

   /**
    * Reloads this instance; a file that cannot be loaded gives false.
    */
   public boolean isTestSecureConnect() {
      int control = getControlValue();
      boolean loaded = this.loadFile(getDefaultIniPath());
      if (control == 0) {
         if (loaded) {
            return new IniValue(this, "Communication", "TestSecureConnect", (String) null).getBoolean();
         }

         loaded = false;
      }

      return loaded;
   }

   /**
    * A missing key reads as true through the IniValue default, but a file that cannot be loaded
    * gives false.
    */
   public boolean isCtciAutoEncrypt() {
      int control = getControlValue();
      boolean loaded = this.loadFile(getDefaultIniPath());
      if (control == 0) {
         if (loaded) {
            return new IniValue(this, "Communication", "ctciAutoEncrypt", true).getBoolean();
         }

         loaded = false;
      }

      return loaded;
   }

   /**
    * The value goes to a CtciAutoEncryptSetter task.
    */
   public static void setDebugFlag(boolean value) {
      runSafely(new CtciAutoEncryptSetter(value));
   }

   /**
    * With a nonzero run mode and a config not yet uploaded, marks the config with enabled and
    * hands its content to setBooleanLater for the default file, and also for the located path when
    * there is one. A config already marked uploaded is set back to not uploaded.
    */
   public static void uploadConfig(ConfigUpload config, boolean enabled) {
      int mode = getRunMode();
      if (mode != 0 && !config.isUploaded()) {
         config.setUploaded(enabled);
         (new JtsIniFile()).setBooleanLater(getDefaultIniPath(), config.getContent());
         if (!StringUtils.hasText(getIniFilePath())) {
            return;
         }

         (new JtsIniFile()).setBooleanLater(getIniFilePath(), config.getContent());
         return;
      }

      config.setUploaded(false);
   }

   /**
    * With a nonzero run mode the result is null when the file cannot be loaded. Otherwise it is
    * the raw [Logon] UseSSL string, null when absent, and still subject to overrides and the QA
    * filter.
    */
   public static String getSslOverride(String path) {
      JtsIniFile ini = new JtsIniFile();
      int mode = getRunMode();
      String section = path;
      if (mode != 0) {
         if (!ini.loadFile(path)) {
            return null;
         }

         section = "Logon";
      }

      return ini.getString(section, "UseSSL");
   }

   /**
    * The pair goes to a RegionSetter task.
    */
   public static void setLocaleLater(String first, String second) {
      runSafely(new RegionSetter(first, second));
   }

   /**
    * Reads from the given instance, not from this one.
    */
   public String getRegion(JtsIniFile ini) {
      return new IniValue(ini, "Communication", "Region", "").getString();
   }

   /**
    * The value goes to a ProxyMessageFlagSetter task.
    */
   public static void setRegionLater(String value) {
      runSafely(new ProxyMessageFlagSetter(value));
   }

   /**
    * With a nonzero run mode the result is false unless the file loads and [Logon]
    * displayedproxymsg reads true.
    */
   public static boolean isProxyMsgDisplayed(String path) {
      int mode = getRunMode();
      JtsIniFile ini = new JtsIniFile();
      boolean displayed = false;
      boolean result = ini.loadFile(path);
      if (mode != 0) {
         if (result) {
            displayed = ini.getBoolean("Logon", "displayedproxymsg");
         }

         result = displayed;
      }

      return result;
   }

   /**
    * The same rule for [Communication] mutualFundTesting.
    */
   public static boolean isMutualFundTesting() {
      int mode = getRunMode();
      JtsIniFile ini = new JtsIniFile();
      boolean testing = false;
      boolean result = ini.loadFile(getDefaultIniPath());
      if (mode != 0) {
         if (result) {
            testing = ini.getBoolean("Communication", "mutualFundTesting");
         }

         result = testing;
      }

      return result;
   }

   /**
    * Saves the SSL setting that the server's URL list asks for.
    */
   public static void saveRuntimeFlags(RuntimeFlags flags) {
      // A null SSL flag counts as false.
      runSafely(new SslSetter(Boolean.TRUE.equals(flags.getSsl())));
   }

   /**
    * Reads [Logon] SupportsSSL, with records separated by ; and fields by ,. Only the first record
    * whose name matches the resolved connection is used. Its availability counts only if the last
    * check was at most one day ago; otherwise the result is null. It is also null when the file,
    * key or record is missing.
    */
   public static Boolean getSslSupport(Connection connection) {
      int control = getControlValue();
      JtsIniFile ini = new JtsIniFile();
      Boolean supported = null;
      String section = getDefaultIniPath();
      if (control == 0) {
         if (!ini.loadFile(section)) {
            return supported;
         }

         section = "Logon";
      }

      String status = ini.getString(section, "SupportsSSL");
      if (control == 0 && status == null) {
         return supported;
      }

      for (String record : StringUtils.splitToList(status, ";")) {
         Connection resolved = ConnectionHelper.resolve(connection);
         String separator = resolved.getName();
         if (control == 0) {
            // The test is a prefix ending in a comma, so a record for gw1 does not match a
            // connection named gw10.
            if (!(record + ",").startsWith(separator + ",")) {
               continue;
            }

            separator = ",";
         }

         List<String> fields = StringUtils.splitToList(record, separator);
         // Stays at Long.MAX_VALUE when the date is missing or is not eight characters long, which
         // keeps the result null.
         long days = Long.MAX_VALUE;
         String lastChecked = null;
         if (control == 0) {
            if (fields.size() <= BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.index) {
               Log2.logWarning("Wrong format of SSL support status:" + status);
            } else {
               lastChecked = fields.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.index);
            }

            // the last check date is stored as yyyyMMdd
            if (lastChecked != null && lastChecked.length() == 8) {
               int year = Integer.parseInt(lastChecked.substring(0, 4));
               int month = Integer.parseInt(lastChecked.substring(4, 6)) - 1;
               int day = Integer.parseInt(lastChecked.substring(6, 8));
               ServerClock checkedAt = new ServerClock();
               checkedAt.set(year, month, day);
               // Counts whole days since the check: a gap of one day gives 1 and the stored
               // availability is used, while two days gives 2 and counts as expired.
               days = (new ServerClock().getTimeInMillis() - checkedAt.getTimeInMillis()) / 86400000L;
            } else {
               Log2.logWarning("Wrong format of SSL support status last check date " + lastChecked);
            }
         } else {
            Log2.logWarning(lastChecked);
         }

         if (days <= 1L) {
            supported = Boolean.valueOf(fields.get(BaseIniFile.SupportsSslToken.SSL_RECORD_AVAILABILITY.index));
         }

         StringBuilder builder = new StringBuilder().append("SSL support status for ").append(resolved.getName()).append(" is ");
         Object shown = supported;
         if (control == 0) {
            shown = supported != null ? supported : " expired(last check " + days + ")";
         }

         Log2.logWarning(builder.append(shown).toString());
         // Stops after the first matching record, whether or not its status was still current.
         break;
      }

      return supported;
   }

   /**
    * Reads the last-used field of the first record that matches the connection's own name, not its
    * resolved name. The result is false when the field, record, key or file is missing.
    */
   public static Boolean isSslLastUsed(Connection connection) {
      JtsIniFile ini = new JtsIniFile();
      int control = getControlValue();
      boolean lastUsed = false;
      boolean result = ini.loadFile(getDefaultIniPath());
      if (control == 0) {
         if (result) {
            String status = ini.getString("Logon", "SupportsSSL");
            if (status != null) {
               for (String record : StringUtils.splitToList(status, ";")) {
                  if (!(record + ",").startsWith(connection.getName() + ",")) {
                     continue;
                  }

                  List<String> fields = StringUtils.splitToList(record, ",");
                  if (fields.size() > BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.index) {
                     lastUsed = Boolean.parseBoolean(fields.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.index));
                  }

                  Log2.logWarning("SSL Last-Used for " + connection.getName() + " is " + lastUsed);
                  break;
               }
            }
         }

         result = lastUsed;
      }

      return result;
   }

   /**
    * With control 0, resolves the connection and queues SslSupportUpdater only when the resolved
    * connection has a peer.
    */
   public static void recordSslUse(Connection connection) {
      int control = getControlValue();
      Connection resolved = ConnectionHelper.resolve(connection);
      if (control == 0) {
         if (resolved.getPeer() == null) {
            return;
         }

         runSafely(new SslSupportUpdater(resolved));
      }
   }

   /**
    * PeerSettingsSaver runs first for the connection as given. When the resolved connection has a
    * parent, the original connection's parent is used instead, and it takes the address from a
    * matching ConnectionHelper record if there is one. SSL use is recorded only when getSslSupport
    * finds a current status for it.
    */
   public static void recordSslCheck(Connection connection) {
      runSafely(new PeerSettingsSaver(connection));
      int control = getControlValue();
      Connection resolved = ConnectionResolver.resolve(connection);
      Connection current = resolved;
      if (control == 0 && current.hasParent()) {
         resolved = connection.getParent();
         current = resolved;
         ConnectionRecord record = ConnectionHelper.lookup(current.getHost(), resolved.hasParent());
         if (record != null) {
            resolved.setAddress(record.getValue());
         }
      }

      if (control == 0) {
         if (getSslSupport(current) == null) {
            return;
         }

         current = resolved;
      }

      recordSslUse(current);
   }

   /**
    * With a nonzero run mode a blank directory is ignored; otherwise the directory is written for
    * the default path.
    */
   public static void setUserDirectory(String directory) {
      int mode = getRunMode();
      if (mode != 0 && !StringUtils.hasText(directory)) {
         return;
      }

      setUserDirectoryPair(directory, getDefaultIniPath());
   }

   public static void setUserDirectoryPair(String directory, String path) {
      runSafely(new SettingsDirSaver(path, directory));
   }

   public static void setTimeZoneLater(String timeZone) {
      runSafely(new TimeZoneSaver(timeZone));
   }

   public static void setLastDemoLater(boolean value) {
      runSafely(new DemoLogonSaver(value));
   }

   public static boolean isLastDemoLogon() {
      int control = getControlValue();
      JtsIniFile ini = new JtsIniFile();
      boolean lastDemo = false;
      boolean result = ini.loadFile(getDefaultIniPath());
      if (control == 0) {
         if (result) {
            lastDemo = ini.getBooleanOrDefault("Logon", "LastDemoLogon", false);
         }

         result = lastDemo;
      }

      return result;
   }

   /**
    * Presence is a substring test on the stored comma list. A new zone is stored alone when the
    * list is blank and appended otherwise, so UTC plus EST gives UTC,EST.
    */
   public static void addRejectedTimeZone(String timeZone) {
      int control = getControlValue();
      String zones = readIniString("Logon", "RejectedTimeZones", "");
      boolean flag = zones.contains(timeZone);
      if (control == 0) {
         if (flag) {
            return;
         }

         flag = StringUtils.isBlank(zones);
      }

      String updated = flag ? timeZone : zones + "," + timeZone;
      runSafely(new RejectedTimeZonesSaver(updated));
   }

   /**
    * String.split on an empty setting yields one empty string, so the set then holds just "".
    */
   public static Set<String> getRejectedTimeZones() {
      String[] zones = readIniString("Logon", "RejectedTimeZones", "").split(",");
      return new HashSet<>(Arrays.asList(zones));
   }

   /**
    * Always true; it keeps the encoded-name fallbacks in getUserDirectory, removeSecondFactor and
    * getSecondFactor switched on.
    */
   public static final boolean isTrue() {
      return true;
   }

   public static String getUserDirectory(String userName) {
      return getUserDirectory(userName, (AtomicBoolean) null);
   }

   /**
    * Reads [Logon] UserNameToDirectory, a list of name,directory pairs separated by ;. The name
    * field is compared with LoginLauncher.hashName(userName) and then with
    * ByteCodec.encodeString(userName); a match through the encoded form sets encodedMatch. A
    * matched pair without a directory is logged and skipped, and the first usable match wins. The
    * result is null when nothing matches or the file or key is missing.
    */
   public static String getUserDirectory(String userName, AtomicBoolean encodedMatch) {
      int control = getControlValue();
      JtsIniFile ini = new JtsIniFile();
      String directory = null;
      String section = getDefaultIniPath();
      if (control == 0) {
         if (!ini.loadFile(section)) {
            return directory;
         }

         section = "Logon";
      }

      String pairs = ini.getString(section, "UserNameToDirectory");
      if (control == 0 && pairs == null) {
         return directory;
      }

      for (String pair : StringUtils.splitToList(pairs, ";")) {
         List<String> fields = StringUtils.splitToList(pair, ",");
         if (CollectionUtils.isEmpty(fields)) {
            continue;
         }

         String hashedName = LoginLauncher.hashName(userName);
         boolean matches = StringUtils.equalsValue(fields.get(0), hashedName);
         if (control != 0) {
            return null;
         }

         if (!matches && (isTrue() || encodedMatch != null)) {
            String encodedName = ByteCodec.encodeString(userName);
            matches = StringUtils.equalsValue(fields.get(0), encodedName);
            if (matches && encodedMatch != null) {
               encodedMatch.set(true);
            }
         }

         if (!matches) {
            continue;
         }

         directory = fields.size() <= 1 ? null : fields.get(1);
         if (StringUtils.isEmpty(directory)) {
            Log2.logDebug("Wrong format of username to directory pair:" + pair);
            directory = null;
            continue;
         }

         break;
      }

      return directory;
   }

   /**
    * With a nonzero run mode nothing happens when the stored directory already equals the new one
    * and was found under the hashed name. A match found only under the encoded name is passed on
    * even when unchanged. hasDirectory then tells UserDirectoryUpdater whether any directory was
    * stored.
    */
   public static void setUserDirectoryLater(String userName, String directory) {
      int mode = getRunMode();
      AtomicBoolean encodedMatch = new AtomicBoolean(false);
      String current = getUserDirectory(userName, encodedMatch);
      boolean hasDirectory = StringUtils.equalsValue(current, directory);
      if (mode != 0) {
         if (hasDirectory && !encodedMatch.get()) {
            return;
         }

         hasDirectory = !StringUtils.isEmpty(current);
      }

      String hashedName = LoginLauncher.hashName(userName);
      runSafely(new UserDirectoryUpdater(hasDirectory, hashedName, encodedMatch, userName, directory));
   }

   /**
    * With a nonzero run mode, keeps only keys whose upper-cased form starts with one of the seven
    * section prefixes and stores them upper-cased: logon.Locale is kept as LOGON.LOCALE and
    * foo.bar is dropped. If none survive, the earlier overrides stay in place; otherwise they are
    * replaced entirely.
    */
   public static void setOverrides(Properties properties) {
      int mode = getRunMode();
      if (properties == null) {
         return;
      }

      Set<String> prefixes = new HashSet<>(Arrays.asList("Logon".toUpperCase() + ".", "Communication".toUpperCase() + ".",
            "IBGateway".toUpperCase() + ".", "qa".toUpperCase() + ".", "Pacing".toUpperCase() + ".",
            "Routing".toUpperCase() + ".", "UI".toUpperCase() + "."));
      Properties filtered = new Properties();
      Iterator<Object> keys = properties.keySet().iterator();

      while (keys.hasNext()) {
         String key = keys.next().toString();
         String upperKey = key.toUpperCase();
         if (mode == 0) {
            break;
         }

         for (String prefix : prefixes) {
            if (upperKey.startsWith(prefix)) {
               filtered.setProperty(upperKey, properties.getProperty(key));
            }
         }
      }

      if (mode != 0 && filtered.isEmpty()) {
         return;
      }

      upperCaseOverrides = filtered;
   }

   public static void setOverridesDisabled(boolean disabled) {
      overridesDisabled = disabled;
   }

   /**
    * With control 0 the answer is the opposite of overridesDisabled; the key argument is not
    * consulted.
    */
   public static boolean isOverrideAllowed(String key) {
      int control = getControlValue();
      boolean allowed = overridesDisabled;
      if (control == 0) {
         allowed = !allowed;
      }

      return allowed;
   }

   /**
    * In IBIS mode the keys listed in IBIS_PREFIXED_KEYS get v_ in front, so os_titlebar becomes
    * v_os_titlebar. Any other key comes back unchanged after a debug log.
    */
   private static String getIbisKey(String key) {
      int control = getControlValue();
      String[] keys = IBIS_PREFIXED_KEYS;

      for (int index = 0; index < keys.length; index++) {
         if (control != 0) {
            break;
         }

         if (StringUtils.equalsValue(key, keys[index])) {
            return StringUtils.getAppMode() == IApplicationContext.Mode.IBIS ? "v_" + key : key;
         }
      }

      Log2.logDebug("This property cannot be splitted for IBIS: " + key);
      return key;
   }

   /**
    * An empty map writes nothing. Otherwise builds user,id; for each entry with a non-blank user
    * and a non-null token, in map order, and writes the result as [Communication] 2ndFactor
    * through writeIniString, so only an existing file is updated.
    */
   private static void saveSecondFactor(Map<String, TokenId> tokens) {
      int mode = getRunMode();
      if (CollectionUtils.isEmpty(tokens)) {
         return;
      }

      StringBuilder builder = new StringBuilder();
      Iterator<String> users = tokens.keySet().iterator();
      String section;

      while (true) {
         if (users.hasNext()) {
            String user = users.next();
            TokenId token = tokens.get(user);
            section = user;
            if (mode == 0) {
               break;
            }

            if (StringUtils.hasText(user) && token != null) {
               builder.append(user).append(",");
               builder.append(token.getId());
               builder.append(";");
            }

            continue;
         }

         section = "Communication";
         break;
      }

      writeIniString(section, "2ndFactor", builder.toString());
   }

   /**
    * A missing or empty value gives an empty map. When the record separator appears after the
    * first character, the control-character format is read; otherwise records split on ; and
    * fields on ,. Records lacking a user or a token, tokens that TokenId.parse rejects, and
    * TokenId.UNKNOWN are each skipped with a log line.
    */
   private static Map<String, TokenId> readSecondFactor() {
      Map<String, TokenId> tokens = new HashMap<>();
      int mode = getRunMode();
      String stored = readIniString("Communication", "2ndFactor", null);
      boolean empty = StringUtils.isEmpty(stored);
      boolean separated;
      if (mode != 0) {
         if (empty) {
            return tokens;
         }

         separated = stored.indexOf(RECORD_SEPARATOR) > 0;
      } else {
         separated = empty;
      }

      // String.split drops trailing empty strings, so a,X;b,Y; gives two records.
      String[] records = separated ? stored.split(GROUP_SEPARATOR) : stored.split(";");

      for (String record : records) {
         String[] fields = separated ? record.split(RECORD_SEPARATOR) : record.split(",");
         String user = fields.length > 0 ? fields[0] : null;
         String tokenText = fields.length > 1 ? fields[1] : null;
         if (StringUtils.hasText(user) && StringUtils.hasText(tokenText)) {
            TokenId token;
            try {
               token = TokenId.parse(tokenText);
            } catch (Exception e) {
               Log2.logError(e);
               continue;
            }

            if (StringUtils.equalsValue(TokenId.UNKNOWN, token)) {
               Log2.logInfo(String.format("AuthenticationHandler.readUserTokensFromConfig: ignoring empty token '%s(%s)'", token, record));
            } else {
               tokens.put(user, token);
            }
         } else {
            Log2.logInfo(String.format("AuthenticationHandler.readUserTokensFromConfig : failed to read from '%s'", record));
         }

         if (mode == 0) {
            break;
         }
      }

      return tokens;
   }

   /**
    * Removes the entry under the hashed name, or failing that the one under the encoded name. When
    * neither exists nothing is written.
    */
   public static void removeSecondFactor(String userName) {
      int mode = getRunMode();
      if (StringUtils.isEmpty(userName)) {
         return;
      }

      Map<String, TokenId> tokens = readSecondFactor();
      boolean removed = false;
      String hashedName = LoginLauncher.hashName(userName);
      boolean changed = tokens.containsKey(hashedName);
      if (mode != 0) {
         if (changed) {
            tokens.remove(hashedName);
            removed = true;
         }

         if (!removed && isTrue()) {
            String encodedName = ByteCodec.encodeString(userName);
            if (tokens.containsKey(encodedName)) {
               tokens.remove(encodedName);
               removed = true;
            }
         }

         changed = removed;
      }

      if (changed && tokens.isEmpty()) {
         // saveSecondFactor leaves the stored value as it is for an empty map
         writeIniString("Communication", "2ndFactor", "");
      } else if (changed) {
         saveSecondFactor(tokens);
      }
   }

   /**
    * Looks up the hashed name first and then the encoded one. The result is null for an empty name
    * or when there is no entry.
    */
   public static final TokenId getSecondFactor(String userName) {
      Map<String, TokenId> tokens = readSecondFactor();
      int mode = getRunMode();
      TokenId token = null;
      if (mode != 0) {
         if (StringUtils.isEmpty(userName)) {
            return null;
         }

         token = tokens.get(LoginLauncher.hashName(userName));
         if (token == null && isTrue()) {
            token = tokens.get(ByteCodec.encodeString(userName));
         }
      }

      return token;
   }

   /**
    * Always stores under the hashed name, through a full read, put and save of the map. A null
    * token stays in the map, but saveSecondFactor leaves it out, which drops that user's stored
    * entry.
    */
   public static final void setSecondFactor(String userName, TokenId token) {
      int mode = getRunMode();
      String key = userName;
      if (mode != 0) {
         if (StringUtils.isEmpty(key)) {
            return;
         }

         key = LoginLauncher.hashName(userName);
      }

      Map<String, TokenId> tokens = readSecondFactor();
      tokens.put(key, token);
      saveSecondFactor(tokens);
   }

   /**
    * Reloads this instance and reads AutoRestart from the per-user section u: plus the hashed
    * name. A file that cannot be loaded gives true.
    */
   public boolean isAutoRestart(String userName) {
      int mode = getRunMode();
      boolean loaded = this.loadFile(getDefaultIniPath());
      if (mode != 0) {
         if (loaded) {
            return new IniValue(this, getAutoRestartKey(userName), "AutoRestart", false).getBoolean();
         }

         loaded = true;
      }

      return loaded;
   }

   public static void setAutoRestartLater(String userName, boolean value) {
      runSafely(new AutoRestartSetter(userName, value));
   }

   /**
    * Reloads this instance. The result is false when the file cannot be loaded or the key is
    * missing.
    */
   public boolean isFakeAutoRestart() {
      int control = getControlValue();
      boolean fake = false;
      boolean result = this.loadFile(getDefaultIniPath());
      if (control == 0) {
         if (result) {
            fake = new IniValue(this, "Logon", "fakeAutoRestart", false).getBoolean();
         }

         result = fake;
      }

      return result;
   }

   /**
    * Gives each user a section of its own, so each user's restart flag is kept separately.
    */
   private static String getAutoRestartKey(String userName) {
      return "u:" + LoginLauncher.hashName(userName);
   }

   /**
    * Takes no value: it removes key from [settings], creating that section if needed, and saves.
    * Nothing happens when the file cannot be loaded.
    */
   private void setSectionValue(String path, String key) {
      int control = getControlValue();
      String section = path;
      if (control == 0) {
         if (!this.loadFile(path)) {
            return;
         }

         section = "settings";
      }

      this.getOrCreateSection(section).removeEntry(key);
      this.saveFile(path);
   }

   private static void saveIniNowInternal(Connection connection, ConnectionTarget target) {
      saveIniNow(connection, target);
   }

   /**
    * These give code in the same package access to the private helpers.
    */
   static boolean saveFileOn(JtsIniFile ini, String path) {
      return ini.saveFile(path);
   }

   static String getIbisKeyAlias(String key) {
      return getIbisKey(key);
   }

   static void setStringIfChangedOn(JtsIniFile ini, String section, String key, String value, String defaultValue) {
      ini.setStringIfChanged(section, key, value, defaultValue);
   }

   static void setIntIfChangedOn(JtsIniFile ini, String section, String key, int value, int defaultValue) {
      ini.setIntIfChanged(section, key, value, defaultValue);
   }

   static void setBooleanIfChangedOn(JtsIniFile ini, String section, String key, boolean value, boolean defaultValue) {
      ini.setBooleanIfChanged(section, key, value, defaultValue);
   }

   static String getAutoRestartKeyAlias(String userName) {
      return getAutoRestartKey(userName);
   }

   /**
    * The debug flag given as COMMUNICATION.DEBUG in the launch arguments, or null when none was.
    */
   public static Boolean getDebugOverride() {
      String key = (COMMUNICATION_SECTION + "." + DEBUG).toUpperCase();
      String value = upperCaseOverrides == null || !isOverrideAllowed(key) ? null : upperCaseOverrides.getProperty(key);
      // 1, or true in any case, gives TRUE; any other text, such as 0 or yes, gives FALSE.
      return value == null ? null : Boolean.valueOf("1".equals(value) || Boolean.parseBoolean(value));
   }

   public static boolean isButtonTrackingEnabled() {
      return readIniBoolean(UI_SECTION, BUTTON_TRACKING);
   }

   public static String getDefault() {
      return DEFAULT_FLAG_KEY;
   }

   public static String getRegionKey() {
      return REGION;
   }

   /**
    * Only the Communication section is checked. The answer follows getString, so an override can
    * make a key present and the QA filter can hide one.
    */
   public boolean hasKey(String key) {
      return this.getString(COMMUNICATION_SECTION, key) != null;
   }

   /**
    * Writes a Communication key to the default file.
    */
   public static void setValue(String key, String value) {
      writeIniString(COMMUNICATION_SECTION, key, value);
   }

   /**
    * A located ini file other than the default one is written a second time.
    */
   public static boolean needsResave() {
      return isIniFileUsable();
   }

   public static Map<String, TokenId> readSecondFactorSettings() {
      return readSecondFactor();
   }

   public static void saveSecondFactorSettings(Map<String, TokenId> tokens) {
      saveSecondFactor(tokens);
   }

   /**
    * The server used last, "host:port", as Communication/Peer.
    */
   public static void saveConnectionName(String name) {
      if (StringUtils.hasText(name)) {
         writeIniString(COMMUNICATION_SECTION, PEER, name);
      }
   }

   /**
    * Remembers the user as the last one and adds it to the user history.
    */
   public static void saveLastUser(String userName) {
      if (!StringUtils.hasText(userName)) {
         return;
      }
      String history = readIniString(LOGON_SECTION, USER_HISTORY, "");
      List<String> users = new java.util.ArrayList<>();
      // Moves the user to the end of the history: a,b,c with user b gives a,c,b. Blank names are
      // dropped and the rest trimmed. Two separate loads and saves follow, and neither creates a
      // missing file.
      for (String user : history.split(",")) {
         if (StringUtils.hasText(user) && !user.trim().equals(userName)) {
            users.add(user.trim());
         }
      }
      users.add(userName);
      saveUserHistory(users);
      writeIniString(LOGON_SECTION, LAST_USER, userName);
   }

   /** [Logon] UserHistory: the users, oldest first. */
   public static void saveUserHistory(List<String> users) {
      // The names are joined with commas in list order.
      writeIniString(LOGON_SECTION, USER_HISTORY, String.join(",", users));
   }

   /**
    * Blank modes are ignored; any other mode goes to the same TradingModeSetter task that
    * setStringLaterAlt uses.
    */
   public static void saveLastMode(String mode) {
      if (StringUtils.hasText(mode)) {
         setStringLaterAlt(getDefaultIniPath(), mode);
      }
   }

   /**
    * Changing this at run time switches every method that branches on it.
    */
   public static void setRunMode(int mode) {
      runMode = mode;
   }

   public static int getRunMode() {
      return runMode;
   }

   // 53 while the run mode is unset, otherwise 0
   public static int getControlValue() {
      if (getRunMode() == 0) {
         return 53;
      }

      return 0;
   }
}
