package obtator.jutils.logging.config;

/**
 * Receives each formatted log message of a custom appender.
 */
public interface AppenderCallback {
    void onMessage(String message);
}
