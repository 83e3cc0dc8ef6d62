package obtator.jutils;

/**
 * Supplies the thread that watches the system clock for {@link ServerClock}.
 */
public interface ClockSource {
    Thread createMonitorThread();
}
