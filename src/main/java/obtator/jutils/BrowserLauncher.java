package obtator.jutils;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the system browser.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    /**
     * With async set the browser is started from a background thread, so the caller (usually the
     * event thread) does not wait for it; failures are then logged.
     */
    public static void launch(final String url, final boolean async) throws Exception {
        if (!async) {
            browse(url);
            return;
        }
        new BackgroundThread(() -> {
            try {
                browse(url);
            } catch (Exception e) {
                Log2.error("Unable to open " + url, e);
            }
        }, "Browser").start();
    }

    private static void browse(String url) throws Exception {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            throw new UnsupportedOperationException("No browser available for " + url);
        Desktop.getDesktop().browse(new URI(url));
    }
}
