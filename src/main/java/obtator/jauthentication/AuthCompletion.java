package obtator.jauthentication;

/**
 * Timer of one login round (AuthTimeoutMonitor2). The clock pauses while a dialog waits for the
 * user (onChallenge / pause) and resumes when the answer goes out (complete).
 */
public interface AuthCompletion {
    void setListener(AuthListener listener);

    void setTimeout(long timeout);

    long getRemainingTime();

    void start();

    void pause();

    void resume();

    void stop();

    String getConnectionName();

    boolean isConnected();

    default void onChallenge() {
        pause();
    }

    default void complete() {
        resume();
    }

    default void finish() {
        stop();
    }

    default void cancel() {
        stop();
    }

    // A new round starts the clock again.
    default void reset() {
        stop();
        start();
    }

    default boolean isHeadless() {
        return java.awt.GraphicsEnvironment.isHeadless();
    }
}
