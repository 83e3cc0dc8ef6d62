package obtator.jutils;

/**
 * Process-wide settings made once at start, before any window or socket is created. Values
 * given on the command line are kept.
 */
public final class ApplicationSetup {
    private ApplicationSetup() {
    }

    public static void init() {
        // The settings store IPv4 addresses and the login server is reached over IPv4.
        setIfUnset("java.net.preferIPv4Stack", "true");
        // Anti-aliased text in the Swing windows.
        setIfUnset("awt.useSystemAAFontSettings", "on");
        Log2.info("Application setup done");
    }

    private static void setIfUnset(String key, String value) {
        if (System.getProperty(key) == null)
            System.setProperty(key, value);
    }
}
