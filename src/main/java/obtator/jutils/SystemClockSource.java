package obtator.jutils;

/**
 * Watches the local system clock on a daemon thread.
 */
class SystemClockSource implements ClockSource {
    @Override
    public Thread createMonitorThread() {
        Thread t = new Thread(ServerClock::startMonitor, BackgroundThread.threadName("ClockMonitor"));
        t.setDaemon(true);
        return t;
    }
}
