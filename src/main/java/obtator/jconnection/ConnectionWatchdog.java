/*
 * Owns at most one daemon timer. Start, stop and isRunning hold the object's lock. The
 * package-level static accessors let the timer task read the watched connection and replace or
 * clear the timer under that same lock.
 */
package obtator.jconnection;

import java.util.Timer;

/**
 * Retries a lost connection: a timer runs a ConnectionTimerTask each period until the watched
 * connection is up again, which cancels the timer.
 */
public class ConnectionWatchdog {
    private final ConnectionState connection;
    private final long periodMs;
    private Timer timer;

    public ConnectionWatchdog(ConnectionState connection, long periodMs) {
        this.connection = connection;
        this.periodMs = periodMs;
    }

    public synchronized void start() {
        // A second start while a timer exists is ignored, so two retry timers never run at once.
        if (timer != null) {
            return;
        }
        // The timer runs on a daemon thread, so a pending retry doesn't keep the JVM from exiting.
        timer = new Timer("ConnectionWatchdog", true);
        // The first run waits one full period and then repeats every period. For example, 5000 ms
        // gives runs at 5 s, 10 s and 15 s.
        timer.schedule(new ConnectionTimerTask(this), periodMs, periodMs);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized boolean isRunning() {
        return timer != null;
    }

    static Timer getTimer(ConnectionWatchdog watchdog) {
        synchronized (watchdog) {
            return watchdog.timer;
        }
    }

    static ConnectionState getConnection(ConnectionWatchdog watchdog) {
        return watchdog.connection;
    }

    static void setTimer(ConnectionWatchdog watchdog, Timer timer) {
        synchronized (watchdog) {
            watchdog.timer = timer;
        }
    }
}
