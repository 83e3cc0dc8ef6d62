package obtator.trader.common.url;

/** Requests the URL list again, for the watchdog that restores a lost connection. */
public final class UrlConnector {
    private UrlConnector() {
    }

    public static void connectAndRunRetry(Runnable postAction) {
        MiscUrlLoader.connectAndRunRetry(postAction);
    }
}
