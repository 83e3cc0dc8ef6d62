package obtator.jutils;

/**
 * Checked before a second-factor prompt: one-time codes depend on the clock, so a local clock far
 * from the server clock is logged as a warning.
 */
public final class MaintenanceWarning {
    private static final long MAX_SKEW_MS = 60000L;

    private MaintenanceWarning() {
    }

    public static void check() {
        long offset = ServerClock.getTimeOffset();
        if (Math.abs(offset) > MAX_SKEW_MS)
            Log2.warn("Local clock differs from server clock by " + offset / 1000 + " s; one-time codes may be rejected");
    }
}
