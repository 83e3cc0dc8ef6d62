/*
 * Runs on the Swing event thread for one OptimizedTimer. It fires that timer's listener, then the
 * listener of each non-stale timer in its coarse group, and resets each timer it ran. The owner is
 * reset last, which clears its scheduled flag so it can be dispatched again.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;
import java.util.List;

import obtator.jutils.Log2;

class TimerRunnable implements Runnable {

    TimerRunnable(OptimizedTimer timer) {
        this.timer = timer;
    }

    /**
     * The actual EDT execution: fires the timer's listener and
     *   the listeners of its coalesced timers, then resets the timer.
     */
    @Override
    public void run() {
        if (OptimizedTimer.isDebugMode()) {
			Log2.debug("Timer ringing: " + timer);
		}
		// After a cancel or reset, scheduled is false, so a runnable already posted does nothing.
		if (!OptimizedTimer.isScheduled(this.timer))
			return;
		final ActionListener listener = OptimizedTimer.getListener(this.timer);
        if (listener != null){
            try {
				// Listeners get a null event and must not rely on one.
				listener.actionPerformed(null);
            } catch (Exception e) {
				// Exceptions are logged and not rethrown, so the group members and the reset still
				// run.
				Log2.error(e);
            }
        }
        runCoarseTimers();
        timer.reset();
    }

    private void runCoarseTimers() {
        final List coarseTimers = OptimizedTimer.getCoarseTimers(this.timer);
        if (coarseTimers == null)
            return;

        // We run the timers directly here, skipping allocation of new tasks
        for (int i = 0; i < coarseTimers.size(); i++) {
            Object r = coarseTimers.get(i);
            // Null entries are skipped.
            if (r == null)
                continue;

            OptimizedTimer coarseZ = (OptimizedTimer) r;
            if (OptimizedTimer.isStale(coarseZ))
                continue;

			final ActionListener listener = OptimizedTimer.getListener(coarseZ);
            if (listener != null){
                try {
					listener.actionPerformed(null);
                } catch (Exception e) {
					Log2.error(e);
                }
            }
            // Each member is reset after it fires. This marks it stale, so its slot in the group
            // can be reused.
            coarseZ.reset();
        }
    }

	final OptimizedTimer timer;

}
