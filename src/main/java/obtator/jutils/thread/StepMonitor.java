package obtator.jutils.thread;

import javax.swing.SwingUtilities;

/**
 * A task run on the event thread: repeatedly (create with two delays) or once after a delay
 * (schedule). A pending one-shot can be fired at once with reschedule(0, ...).
 */
public final class StepMonitor {
    private final Runnable task;
    private final boolean repeating;
    private final AwtSnoozer snoozer;
    private volatile boolean pending;

    private StepMonitor(int initialDelay, int delay, boolean repeating, Runnable task) {
        this.task = task;
        this.repeating = repeating;
        this.snoozer = new AwtSnoozer(initialDelay, delay, repeating, this::fire);
    }

    /** A repeating monitor, not yet started. */
    public static StepMonitor create(int initialDelay, int delay, Runnable task) {
        return new StepMonitor(initialDelay, delay, true, task);
    }

    /** A one-shot monitor, started. */
    public static StepMonitor create(int delay, Runnable task) {
        return schedule(delay, task);
    }

    /** Runs the task once after delay milliseconds. */
    public static StepMonitor schedule(int delay, Runnable task) {
        StepMonitor monitor = new StepMonitor(delay, delay, false, task);
        monitor.start();
        return monitor;
    }

    public static void cancel(StepMonitor monitor) {
        if (monitor != null)
            monitor.stop();
    }

    public void start() {
        pending = true;
        snoozer.start();
    }

    public void stop() {
        pending = false;
        snoozer.stop();
    }

    /**
     * Changes the delays of a pending monitor and counts down again; a pending one-shot with an
     * initial delay of 0 runs now.
     */
    public void reschedule(int initialDelay, int delay) {
        OptimizedTimer timer = AwtSnoozer.getTimer(snoozer);
        timer.setInitialDelay(initialDelay);
        timer.setDelay(delay);
        if (!pending)
            return;
        if (initialDelay == 0 && !repeating) {
            stop();
            SwingUtilities.invokeLater(task);
        } else {
            start();
        }
    }

    private void fire() {
        if (!repeating)
            pending = false;
        task.run();
    }
}
