package obtator.jutils;

import java.awt.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Window tracing log: logger.log(important, text, window).
 */
public final class Log {
    public static final Log logger = new Log();

    private static final Logger LOG = LogManager.getLogger(Log.class);

    private Log() {
    }

    /** Important entries go to INFO, the others to DEBUG; the window is named by its title. */
    public void log(boolean important, String text, Window window) {
        String name = window == null ? "null" : window.getClass().getSimpleName() + "[" + window.getName() + "]";
        if (important)
            LOG.info("{}{}", text, name);
        else
            LOG.debug("{}{}", text, name);
    }
}
