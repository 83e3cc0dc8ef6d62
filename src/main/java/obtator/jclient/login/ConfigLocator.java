package obtator.jclient.login;

import java.io.File;

import obtator.jsetting.JtsIniFile;
import obtator.jutils.StringUtils;

/**
 * Finds the settings directories: the directory given at launch, else a folder under the user's
 * home. The alternate strategy serves web-start launches, which keep their settings apart.
 */
public class ConfigLocator {
    private static final String CONFIG_DIR_PROPERTY = "jtsConfigDir";
    public static final ConfigLocator DEFAULT = new ConfigLocator("Jts");
    public static final ConfigLocator ALTERNATE = new ConfigLocator(".jts");
    /** The strategy in use for this launch. */
    public static final ConfigLocator locations = isAlternate() ? ALTERNATE : DEFAULT;

    private final String homeFolder;
    /** The directory the launcher was started with, once located. */
    private static volatile String launchDir;

    private ConfigLocator(String homeFolder) {
        this.homeFolder = homeFolder;
    }

    /** The launch directory when given, else the strategy's folder in the user's home. */
    public ConfigDir[] locate(String dir) {
        if (StringUtils.isNotEmpty(dir)) {
            launchDir = dir;
            return new ConfigDir[]{new ConfigDir(dir)};
        }
        return new ConfigDir[]{new ConfigDir(new File(System.getProperty("user.home"), this.homeFolder).getPath())};
    }

    /** As locate, but without a directory given the launch directory is the default. */
    public ConfigDir[] find(String dir) {
        return locate(StringUtils.isNotEmpty(dir) ? dir : launchDir);
    }

    public static boolean isJnlpLaunch() {
        return System.getProperty("javawebstart.version") != null || System.getProperty("jnlpx.home") != null;
    }

    public static boolean isAlternate() {
        return isJnlpLaunch();
    }

    /** A settings directory was fixed by the jtsConfigDir property. */
    public static boolean isConfigured() {
        return StringUtils.isNotEmpty(System.getProperty(CONFIG_DIR_PROPERTY));
    }

    public static boolean isDefined() {
        return isConfigured();
    }

    /** The fixed settings directory already holds an ini file copied there. */
    public static boolean hasCopiedConfig() {
        return isConfigured() && new File(System.getProperty(CONFIG_DIR_PROPERTY), JtsIniFile.INI_FILE_NAME).isFile();
    }

    /** Jars load through the launcher's own class loader only for web-start launches. */
    public static boolean isActive() {
        return isJnlpLaunch();
    }

    public static boolean isEnabled() {
        return isJnlpLaunch();
    }
}
