/*
 * An ActionTimer that sets itself an absolute expiry on the shared TimerQueue singleton instead of
 * creating a Swing Timer. When dispatch is requested, queueDispatch posts the timer's single
 * TimerRunnable to the event thread once. The scheduled flag blocks any repeat posting until reset
 * clears it. TimerRunnable then fires this timer's listener and the listeners of any timers
 * coalesced into its group, and resets each one. reset marks a timer stale and drops its group.
 * cancel and restart run it, which turns an already-posted runnable into a no-op and frees the
 * timer's slot in another owner's group.
 */
package obtator.jutils.thread;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import obtator.jutils.Log2;

/*
 * Implements an ActionTimer without creating a Swing Timer.
 * The ActionTimer runs a Runnable, which calls its ActionListener
 *   on the Swing event thread.
 */
public class OptimizedTimer implements ActionTimer {
    /**
     * Returns true only while enabled and when the listener implements CoarseListener.
     */
    public boolean isCoarseEligible() {
        return enabled && listener instanceof CoarseListener;
    }
    public int getCoarseDelay() {
        // Casts without checking, so callers must first confirm isCoarseEligible.
        return ((CoarseListener) listener).getCoarseDelay();
    }
	@Override
	public void setCancelled(boolean b) {
		cancelled = b;
	}

    final long getExpiration() {
        return this.expiration;
    }

    final OptimizedTimer getCoarseOwner() {
        return this.coarseOwner;
    }


    final void setExpiration(long value) {
        this.expiration = value;
    }

    final void setRepeating(boolean value) {
        this.repeating = value;
    }

    final void setCoarseOwner(OptimizedTimer value) {
        this.coarseOwner = value;
    }

    /**
     * If true, each ring of a timer is logged.
     * @param value - if true, timer rings are logged
     */
    public static final void setDebugMode(boolean value) {
        debugMode = value;
    }

    public OptimizedTimer(int delay, ActionListener listener) {
        // The repeat delay also serves as the initial delay until setInitialDelay changes it.
        this.delay = delay;
        initialDelay = delay;
        // One runnable is created per timer and reused for every dispatch.
        action = new TimerRunnable(this);
        this.listener = listener;
    }

    private TimerQueue timerQueue() {
        return TimerQueue.getInstance();
    }

    /**
     * Remove an ActionListener from the Timer.
     */
	@Override
    public void removeListener(ActionListener removed) {
        if (this.listener == null)
            return;
        // Only one listener is held, so asking to remove a different one logs a warning and keeps
        // the current listener.
        if (this.listener != removed) {
            Log2.warn("Multiple listeners are not supported:" + this.listener + " vs remove:" + removed);
            return;
        }
        this.listener = null;
    }

	@Override
    public void setDelay(int delay) {
        // Zero is accepted, and only negative values are rejected.
        if (delay < 0)
            throw new IllegalArgumentException("Invalid delay: " + delay);
        this.delay = delay;
    }

	@Override
    public int getDelay() {
        return this.delay;
    }

	@Override
    public void setInitialDelay(int initialDelay) {
        if (initialDelay < 0)
            throw new IllegalArgumentException("Invalid initial delay: " + initialDelay);
        this.initialDelay = initialDelay;
    }

	@Override
    public int getInitialDelay() {
        return this.initialDelay;
    }

	@Override
    public void setEnabled(boolean flag) {
        enabled = flag;
    }

	@Override
    public boolean isEnabled() {
        return enabled;
    }

	@Override
    public void schedule() {
        // Only the initial delay is used for the due time. For example, initialDelay 500 at
        // wall-clock time T gives a due time of T+500 ms.
        final long whenMs = System.currentTimeMillis() + getInitialDelay();
        timerQueue().add(this, whenMs);
    }

	@Override
    public boolean isRepeating() {
        return this.repeating;
    }

	@Override
    public void cancel() {
		timerQueue().remove(this);
		// Clearing scheduled makes a runnable that is already posted but not yet run return early,
		// and the stale flag lets another owner reuse this timer's slot.
		reset();
		coarseOwner = null;
    }

	@Override
    public void restart() {
        // Cancelling first removes the old queue entry and clears scheduled, so the new schedule
        // is the only one pending.
        cancel();
        schedule();
    }

    /**
     * Synchronized together with queueDispatch, because the queue side and the event thread both
     * change these flags.
     */
    synchronized void reset() {
        this.scheduled = false;
        this.stale = true;
        this.coarseTimers = null;
    }

    /**
     * Queue the timer for dispatch in Swing EDT.
     */
    synchronized void queueDispatch() {
        // We always queue the timer only once, before reaching Swing queues
        if (this.scheduled)
            return;
        // Set before posting, so a second request made before TimerRunnable runs returns above.
        this.scheduled = true;

        // Both paths run the same action on the event thread. The cancelled flag only chooses
        // between posting an event to the system queue and calling invokeLater.
        if (this.cancelled) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            EventQueue queue = toolkit.getSystemEventQueue();
            queue.postEvent(new TimerInvocationEvent(toolkit, this.action));
        } else {
            SwingUtilities.invokeLater(this.action);
        }
    }

    /**
     * If possible, coalesce the requested Timer.
     * Once 10 timers are coalesced, we start re-using the slots
     *   of stale timers. Returns null if no slot is free.
     */
    public OptimizedTimer coalesce(OptimizedTimer other) {
        OptimizedTimer result = null;
        final OptimizedTimer owner;
        if (this.coarseTimers == null) {
            // A timer without a group gets a new CoarseTimer owner whose list starts with this
            // timer. The method returns that owner, and this timer's own coarseTimers stays null.
            owner = new CoarseTimer(this, 0, null);
            // Disabled, so the owner itself never reports as coarse-eligible.
            owner.setEnabled(false);
            owner.coarseTimers = new ArrayList<>(MAX_COARSE_SIZE);
            owner.coarseTimers.add(this);
        } else {
            owner = this;
        }
        final List<OptimizedTimer> src = owner.coarseTimers;
        {
            // The limit counts the owner's first member. A new group therefore holds this timer
            // plus up to nine others.
            if (src.size() < MAX_COARSE_SIZE) {
                src.add(other);
                result =  owner;
            }
        }

        if (result == null)
            for (int i = 0; i < src.size(); i++) {
                OptimizedTimer candidate = src.get(i);
                if (candidate.stale) {
                    src.set(i, other);
                    result = owner;
                    break;
                }
            }

        return result;
    }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OptimizedTimer ");
		sb.append(super.toString());
		sb.append(" expires:");
		sb.append(expiration);
		sb.append("/");
		sb.append(repeating ? "R" : "nr");
		sb.append(" action:");
		sb.append(listener);
		if (coarseTimers != null) {
			sb.append(" coarseTimers:" + coarseTimers.size());
			if (!coarseTimers.isEmpty()) {
				sb.append(" first:" + coarseTimers.get(0));
			}
		}
		return sb.toString();
	}

	static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * These static accessors expose private state to TimerRunnable, which reads a timer passed as
	 * an argument.
	 */
	static boolean isScheduled(OptimizedTimer optimizedTimer) {
		return optimizedTimer.scheduled;
	}

	static ActionListener getListener(OptimizedTimer optimizedTimer) {
		return optimizedTimer.listener;
	}

	static List getCoarseTimers(OptimizedTimer optimizedTimer) {
		return optimizedTimer.coarseTimers;
	}

	static boolean isStale(OptimizedTimer optimizedTimer) {
		return optimizedTimer.stale;
	}

	private static final int MAX_COARSE_SIZE = 10;

	/**
	 * Static and shared by all timers, and read by TimerRunnable before each ring.
	 */
	private static boolean debugMode;

	// When set, dispatch goes through the system event queue instead of invokeLater()
	private volatile boolean cancelled;
	/**
	 * New timers start enabled.
	 */
	private boolean enabled = true;
	private int delay, initialDelay;
	private ActionListener listener;
	// we mark timer as fired to avoid double queueing
	private boolean scheduled;
	private boolean repeating;
	/**
	 * Volatile, so the event thread sees the change when reset marks a timer stale. TimerRunnable
	 * skips stale members, and coalesce may overwrite them.
	 */
	private volatile boolean stale;
	// Alignment
	private OptimizedTimer coarseOwner;
	/**
	 * Null until this timer becomes a group owner. Index 0 holds the timer the group was first
	 * created from.
	 */
	private List<OptimizedTimer> coarseTimers;
    // Scheduling
    private long expiration;
	private Runnable action;
}
