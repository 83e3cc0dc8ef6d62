/*
 * Declares how CancelHookTasks are scheduled, in the manner of java.util.Timer: delays and periods
 * are longs, start times are Dates, and cancel and purge act on the whole scheduler.
 */
package jutils.async;

import java.util.Date;

/** Runs CancelHookTasks once or repeatedly, like java.util.Timer. */
public interface Scheduler
{
    void schedule(CancelHookTask task, long delay);

    void schedule(CancelHookTask task, long delay, long period);

    void schedule(CancelHookTask task, Date time);

    void schedule(CancelHookTask task, Date time, long period);

    void scheduleAtFixedRate(CancelHookTask task, long delay, long period);

    void scheduleAtFixedRate(CancelHookTask task, Date firstTime, long period);

    void cancel();

    int purge();
}
