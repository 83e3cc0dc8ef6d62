/*
 * Keeps one process-wide queue of OptimizedTimers, whose worker thread is started on the first
 * add. Callers change the queue under its monitor and notifyAll wakes the worker so it works out
 * its wait again. The worker calls queueDispatch outside the lock.
 */
package obtator.jutils.thread;

import java.util.ArrayList;
import java.util.List;

import obtator.jutils.BackgroundThread;

/**
 * One daemon thread that waits for the earliest expiration among the queued timers and hands each
 * expired timer to the event thread. A repeating timer is queued again one delay later.
 */
public final class TimerQueue implements Runnable {
    private static final TimerQueue INSTANCE = new TimerQueue();

    /** Sorted by expiration, earliest first. */
    private final List<OptimizedTimer> queue = new ArrayList<>();
    private Thread thread;

    private TimerQueue() {
    }

    public static TimerQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void add(OptimizedTimer timer, long whenMs) {
        // Removing first turns add into a reschedule, so a timer is queued at most once.
        queue.remove(timer);
        insert(timer, whenMs);
        if (thread == null) {
            thread = new Thread(this, BackgroundThread.threadName("TimerQueue"));
            // A daemon thread does not keep the JVM running once other threads end.
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    public synchronized void remove(OptimizedTimer timer) {
        if (queue.remove(timer))
            notifyAll();
    }

    private void insert(OptimizedTimer timer, long whenMs) {
        timer.setExpiration(whenMs);
        int i = 0;
        // Using <= puts a new timer after others with the same expiration, so equal times fire in
        // the order they were added; with 100, 200, 200 queued, a new 200 goes to index 3.
        while (i < queue.size() && queue.get(i).getExpiration() <= whenMs)
            i++;
        queue.add(i, timer);
    }

    @Override
    public void run() {
        while (true) {
            final OptimizedTimer due;
            synchronized (this) {
                try {
                    while (queue.isEmpty())
                        wait();
                    // With the head due at 1500 and now 1200, the worker waits 300 ms.
                    final long waitMs = queue.get(0).getExpiration() - System.currentTimeMillis();
                    if (waitMs > 0) {
                        wait(waitMs);
                        // An add, a remove or an early wakeup may change the head, so it is read
                        // again.
                        continue;
                    }
                } catch (InterruptedException e) {
                    return;
                }
                due = queue.remove(0);
                // The next run counts from now, at least 1 ms ahead, so a delay of 0 cannot spin.
                if (due.isRepeating())
                    insert(due, System.currentTimeMillis() + Math.max(1, due.getDelay()));
            }
            // A disabled timer stays scheduled but is not dispatched.
            if (due.isEnabled())
                due.queueDispatch();
        }
    }
}
