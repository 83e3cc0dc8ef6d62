package obtator.jutils.thread;

public final class TimerUtils {
    private TimerUtils() {
    }

    /** Runs the task once on the event thread after delay milliseconds. */
    public static void runDelayed(int delay, Runnable task) {
        StepMonitor.schedule(delay, task);
    }
}
