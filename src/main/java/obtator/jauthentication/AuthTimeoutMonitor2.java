/*
 * Tracks how long an authentication attempt has run, leaving out time spent paused, and hands that
 * clock to an AuthTimeoutMonitor thread that start creates only when a positive timeout is set.
 * setTimeout must come before start for the thread to exist; pause and resume adjust the idle
 * total and push the remaining seconds to the connection, and stop interrupts the thread and
 * clears all times. The monitor thread reads elapsed time, timeout and listener through the static
 * accessors at the end.
 */
package obtator.jauthentication;

import obtator.jutils.Log2;

public class AuthTimeoutMonitor2 implements AuthCompletion {

    private static final int MILLIS_PER_SECOND = 1000;
    private final AuthHandler connection;
    /**
     * In milliseconds, since it is compared directly with differences of currentTimeMillis values.
     */
    private long timeout;
    private AuthTimeoutMonitor monitorThread;
    private long startTime;
    private long idleTime;
    private long pauseTime;
    private AuthListener listener;

    public AuthTimeoutMonitor2(AuthHandler connection) {
        this.connection = connection;
    }

    @Override
    public synchronized void setListener(AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setTimeout(long timeout) {
        this.timeout = timeout;
        Log2.info("AuthTimeoutMonitor: timeout=" + timeout);
    }
    @Override
    public long getRemainingTime(){
        return timeout - getElapsedTime();
    }
    @Override
    public synchronized void start() {
        startTime = System.currentTimeMillis();
        idleTime = 0;
        // With a timeout of zero or less no thread is made, so nothing watches the clock.
        if (timeout > 0) {
            monitorThread = new AuthTimeoutMonitor(this);
            monitorThread.start();
        }
        Log2.info("AuthTimeoutMonitor: activate");
    }

    @Override
    public void pause() {
        synchronized (this) {
            pauseTime = System.currentTimeMillis();
        }
        Log2.info("AuthTimeoutMonitor: pause");
        if (connection != null) {
            // The connection shows zero seconds while paused; resume sends the real remaining
            // value.
            connection.setRemainingSeconds(0);
        }
    }

    @Override
    public void resume() {
        synchronized (this) {
            idleTime += System.currentTimeMillis() - pauseTime;
            pauseTime = 0;
        }
        Log2.info("AuthTimeoutMonitor: resume, idleTime=" + idleTime);
        if (connection != null) {
            // The cast to int comes before the division, so the result is whole seconds rounded
            // toward zero: timeout 60000 and elapsed 15500 give 44500 / 1000 = 44.
            connection.setRemainingSeconds((int) (timeout - getElapsedTime()) / MILLIS_PER_SECOND);
        }
    }

    @Override
    public synchronized void stop() {
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        startTime = 0;
        idleTime = 0;
        pauseTime = 0;
        monitorThread = null;
        Log2.info("AuthTimeoutMonitor: deactivate");
    }

    private synchronized long getElapsedTime() {
        final long now = System.currentTimeMillis();
        // A pause still in progress counts as idle too: started at 0, paused from 10000 to 15000,
        // paused again at 18000, then at 20000 idle is 5000 + 2000 and elapsed is 13000.
        long idleTime = this.idleTime + (pauseTime > 0 ? now - this.pauseTime : 0);
        return now - startTime - idleTime;
    }

    @Override
    public String getConnectionName() {
        return connection != null ? connection.describe() : "unknown connection";
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    // accessors for the monitor thread
    static long elapsedTimeOf(AuthTimeoutMonitor2 monitor) {
        return monitor.getElapsedTime();
    }

    static long timeoutOf(AuthTimeoutMonitor2 monitor) {
        return monitor.timeout;
    }

    static AuthListener listenerOf(AuthTimeoutMonitor2 monitor) {
        return monitor.listener;
    }
}
