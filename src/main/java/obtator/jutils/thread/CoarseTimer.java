package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * Owner of a group of coalesced timers; it expires together with the first timer of the group.
 */
class CoarseTimer extends OptimizedTimer {
    CoarseTimer(OptimizedTimer first, int delay, ActionListener listener) {
        super(delay, listener);
        setExpiration(first.getExpiration());
    }
}
