package obtator.jutils.thread;

/**
 * Runs a task on the event thread after a delay, once or repeatedly, through an
 * {@link OptimizedTimer}.
 */
public class AwtSnoozer {
    private final Runnable task;
    private final OptimizedTimer timer;

    public AwtSnoozer(int initialDelay, int delay, boolean repeating, Runnable task) {
        this.task = task;
        this.timer = new OptimizedTimer(delay, new SnoozerActionListener(this));
        timer.setInitialDelay(initialDelay);
        timer.setRepeating(repeating);
    }

    /** (Re)starts the countdown from the initial delay. */
    public void start() {
        timer.restart();
    }

    /** Stops the timer; a dispatch already handed to the event thread does not run. */
    public void stop() {
        timer.cancel();
    }

    static Runnable getTask(AwtSnoozer snoozer) {
        return snoozer.task;
    }

    static OptimizedTimer getTimer(AwtSnoozer snoozer) {
        return snoozer.timer;
    }
}
