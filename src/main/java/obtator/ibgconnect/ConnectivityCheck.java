package obtator.ibgconnect;

/** Whether the login goes through the gateway connection, which brings its own welcome screen. */
public final class ConnectivityCheck {
    private ConnectivityCheck() {
    }

    public static boolean isAvailable() {
        return IbgConnectMode.isEnabled();
    }
}
