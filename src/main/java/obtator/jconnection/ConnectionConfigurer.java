/*
 * Creates the session directory when it is missing and logs where the session lives; a null
 * directory does nothing.
 */
package obtator.jconnection;

import java.io.File;

import obtator.jutils.Log2;

/** Readies the session directory that the connection keeps its files in. */
public final class ConnectionConfigurer {
    private ConnectionConfigurer() {
    }

    public static void configure(String sessionDir, String sessionName) {
        if (sessionDir == null) {
            return;
        }
        File dir = new File(sessionDir);
        // A failed mkdirs is only logged, and the info line below still follows.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log2.warning("Cannot create session directory " + sessionDir);
        }
        Log2.info("Connection session " + sessionName + " in " + dir.getAbsolutePath());
    }
}
