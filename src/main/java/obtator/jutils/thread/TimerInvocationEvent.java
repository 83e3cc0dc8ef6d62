package obtator.jutils.thread;

import java.awt.event.InvocationEvent;

/**
 * Event that runs a timer dispatch when the system event queue delivers it.
 */
class TimerInvocationEvent extends InvocationEvent {
    TimerInvocationEvent(Object source, Runnable runnable) {
        super(source, runnable);
    }
}
