/*
 * Background thread that checks a shared AuthTimeoutMonitor2 once a second and ends when pause
 * returns false or the thread is interrupted. On timeout it calls the listener if one is set,
 * stops the state, and exits.
 */
package obtator.jauthentication;

import obtator.jutils.BackgroundThread;
import obtator.jutils.Log2;

class AuthTimeoutMonitor extends BackgroundThread {

    final AuthTimeoutMonitor2 state;

    public AuthTimeoutMonitor(final AuthTimeoutMonitor2 instance) {
        super("AuthTimeoutMonitorThread");
        state = instance;
    }

    @Override
    public void run() {
        Log2.info("Starting auth timeout monitor thread");
        while (!isInterrupted()) {
            if (!pause(1000L))
                break;
            final boolean timedOut;
            final TimeoutListener listener;
            // Elapsed time, timeout and listener are read under one lock so they match; the
            // listener runs outside it.
            synchronized (state) {
                timedOut = AuthTimeoutMonitor2.elapsedTimeOf(state) > AuthTimeoutMonitor2.timeoutOf(state);
                listener = AuthTimeoutMonitor2.listenerOf(state);
            }
            if (timedOut) {
                Log2.info("AuthTimeoutMonitor: Timeout!");
                if (listener != null) {
                    listener.onTimeout();
                }
                state.stop();
                break;
            }
        }
        Log2.info("Terminating auth timeout monitor thread");
    }
}
