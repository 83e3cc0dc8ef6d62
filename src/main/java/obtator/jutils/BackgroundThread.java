package obtator.jutils;

/**
 * Daemon worker thread with a prefixed name and an interruptible pause.
 */
public class BackgroundThread extends Thread {
    private static final String NAME_PREFIX = "Launcher-";

    public BackgroundThread(String name) {
        this(name, (ThreadGroup) null);
    }

    public BackgroundThread(String name, ThreadGroup group) {
        super(group, threadName(name));
        setDaemon(true);
    }

    public BackgroundThread(Runnable task, String name) {
        super(task, threadName(name));
        setDaemon(true);
    }

    public static String threadName(String name) {
        return NAME_PREFIX + name;
    }

    /**
     * Sleeps for the given time. Returns false when the thread was interrupted before the time
     * was up.
     */
    public boolean pause(long millis) {
        try {
            Thread.sleep(Math.max(0L, millis));
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
