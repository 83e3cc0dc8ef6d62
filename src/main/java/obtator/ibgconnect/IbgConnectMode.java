package obtator.ibgconnect;

/** The gateway-connect mode; off unless a launch turns it on. */
public final class IbgConnectMode {
    private static volatile boolean enabled;

    private IbgConnectMode() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
