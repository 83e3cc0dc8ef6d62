package obtator.jutils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Build facts read from BUILD-INF/properties on the classpath and from the jar manifest.
 */
public final class BuildInfo {
    private static final String PROPERTIES = "BUILD-INF/properties";
    private static final String TIMESTAMP_KEY = "Created-Timestamp";
    private static volatile Properties properties;

    private BuildInfo() {
    }

    /** The manifest's implementation version; a build without one is identified by its build date. */
    public static String getVersion() {
        String version = BuildInfo.class.getPackage() == null ? null
            : BuildInfo.class.getPackage().getImplementationVersion();
        return version != null ? version : getBuildDate();
    }

    public static String getBuildDate() {
        return load().getProperty(TIMESTAMP_KEY, "unknown");
    }

    private static Properties load() {
        Properties p = properties;
        if (p == null) {
            p = new Properties();
            try (InputStream in = BuildInfo.class.getClassLoader().getResourceAsStream(PROPERTIES)) {
                if (in != null)
                    p.load(in);
            } catch (Exception e) {
                Log2.error("Cannot read " + PROPERTIES, e);
            }
            properties = p;
        }
        return p;
    }
}
