package obtator.jfix;

import obtator.feature.welcome.SplashFrame;
import obtator.feature.welcome.WelcomeManager;
import obtator.jsetting.JtsIniFile;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public class FixLauncher
{
    private static String m_host;
    private static String m_message;
    private static String m_port = "9050";

    private static final String PORT_PREFIX = "9999";

    public static String getMessage() {
        return m_message;
    }

    /** The configured message, shown as the version text of the splash screen. */
    public static String getVersionText() {
        return m_message;
    }

    public static String getHost() {
        return m_host;
    }

    public static String getPort() {
        return m_port;
    }

    public static void configure(String host, String message) 
    {
        m_host = host;
        String key = FixMessage.getKey();
        m_message = message;
        if (key == null) {
            // Without a key, overrides are disabled exactly when the host starts with 9999; the
            // host must be non-null here because startsWith is called on it directly.
            JtsIniFile.setOverridesDisabled( m_host.startsWith( PORT_PREFIX));
        }
        else if (m_host != null
            && m_host.startsWith( PORT_PREFIX) 
            && m_host.length() > PORT_PREFIX.length() ) {
            // With a key, a host that starts with the prefix and is longer than it re-enables
            // overrides; any other host leaves the setting unchanged.
            JtsIniFile.setOverridesDisabled( false);
        }

        SplashFrame splash = WelcomeManager.getSplashFrame();
        if (key != null) {
            if (splash != null) {
                // The splash update is handed to StringUtils.execute as a task rather than applied
                // in place.
                StringUtils.execute( new FixSplashTask( splash));
            }
            Log2.logMessage( message);
        }
    }
}
