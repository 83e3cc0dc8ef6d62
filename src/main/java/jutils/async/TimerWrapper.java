/*
 * Implements Scheduler by forwarding every call to a delegate scheduler and records whether cancel
 * has been called. The delegate is either passed in or created by the ServerState singleton under
 * a name suffix. Two static helpers cancel a wrapper or a bare TimerTask, skipping a null argument
 * when the CancelHookTask guard array is set.
 */
package jutils.async;

import java.util.Date;
import java.util.TimerTask;

import obtator.iserver.ServerState;
import obtator.jutils.StringUtils;

public class TimerWrapper implements Scheduler {

    private boolean cancelled;
    private final Scheduler delegate;

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Creates a non-daemon delegate, as the two-argument constructor does with isDaemon false.
     */
    public TimerWrapper(String nameSuffix) {
        int[] guard = CancelHookTask.getGuardState();
        delegate = ServerState.getInstance().createScheduler(nameSuffix, false);
        int[] guardCopy = guard;
        if (StringUtils.getGuardState() != null) {
            return;
        }
        CancelHookTask.setGuardState(new int[5]);
    }

    public TimerWrapper(String nameSuffix, boolean isDaemon) {
        delegate = ServerState.getInstance().createScheduler(nameSuffix, isDaemon);
    }

    public TimerWrapper(Scheduler delegate) {
        this.delegate = delegate;
    }

    /**
     * With the guard array present, a null wrapper is ignored; with it absent, a null wrapper
     * reaches cancel and throws NullPointerException.
     */
    public static void cancelWrapper(TimerWrapper wrapper) {
        int[] guard = CancelHookTask.getGuardState();
        TimerWrapper object = wrapper;
        if (guard != null) {
            if (object == null) {
                return;
            }
            object = wrapper;
        }
        object.cancel();
    }

    public static void cancelTask(TimerTask task) {
        int[] guard = CancelHookTask.getGuardState();
        TimerTask object = task;
        if (guard != null) {
            if (object == null) {
                return;
            }
            object = task;
        }
        object.cancel();
    }

    /**
     * The flag is set only after the delegate's cancel returns, so an exception from the delegate
     * leaves isCancelled false.
     */
    @Override
    public void cancel() {
        delegate.cancel();
        cancelled = true;
    }

    @Override
    public void schedule(CancelHookTask task, long delay) {
        delegate.schedule(task, delay);
    }

    @Override
    public void schedule(CancelHookTask task, long delay, long period) {
        delegate.schedule(task, delay, period);
    }

    @Override
    public void scheduleAtFixedRate(CancelHookTask task, long delay, long period) {
        delegate.scheduleAtFixedRate(task, delay, period);
    }

    @Override
    public int purge() {
        return delegate.purge();
    }

    @Override
    public void scheduleAtFixedRate(CancelHookTask task, Date firstTime, long period) {
        delegate.scheduleAtFixedRate(task, firstTime, period);
    }

    @Override
    public void schedule(CancelHookTask task, Date time, long period) {
        delegate.schedule(task, time, period);
    }

    @Override
    public void schedule(CancelHookTask task, Date time) {
        delegate.schedule(task, time);
    }
}
