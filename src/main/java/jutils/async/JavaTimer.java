/*
 * Implements Scheduler directly on one java.util.Timer, passing each scheduling, cancel and purge
 * call straight through, so tasks run one at a time on the timer's single background thread.
 */
package jutils.async;

import java.util.Date;
import java.util.Timer;

import obtator.jutils.BackgroundThread;
import obtator.jutils.StringUtils;

public class JavaTimer implements Scheduler {

    private final Timer timer;

    /**
     * The thread name is built by BackgroundThread.threadName from the suffix; a daemon timer
     * thread does not keep the JVM alive on its own.
     */
    public JavaTimer(String nameSuffix, boolean isDaemon) {
        int[] guard = CancelHookTask.getGuardState();
        timer = new Timer(BackgroundThread.threadName(nameSuffix), isDaemon);
        if (guard == null) {
            String[] guardStrings = new String[]{null, null, null};
            StringUtils.setGuardState(guardStrings);
        }
    }

    @Override
    public void cancel() {
        timer.cancel();
    }

    @Override
    public int purge() {
        return timer.purge();
    }

    /**
     * Timer rejects a task that is already scheduled or cancelled with IllegalStateException, and
     * a negative delay with IllegalArgumentException.
     */
    @Override
    public void schedule(CancelHookTask task, long delay) {
        timer.schedule(task, delay);
    }

    @Override
    public void schedule(CancelHookTask task, long delay, long period) {
        timer.schedule(task, delay, period);
    }

    @Override
    public void scheduleAtFixedRate(CancelHookTask task, Date firstTime, long period) {
        timer.scheduleAtFixedRate(task, firstTime, period);
    }

    @Override
    public void scheduleAtFixedRate(CancelHookTask task, long delay, long period) {
        timer.scheduleAtFixedRate(task, delay, period);
    }

    @Override
    public void schedule(CancelHookTask task, Date time, long period) {
        timer.schedule(task, time, period);
    }

    @Override
    public void schedule(CancelHookTask task, Date time) {
        timer.schedule(task, time);
    }
}
