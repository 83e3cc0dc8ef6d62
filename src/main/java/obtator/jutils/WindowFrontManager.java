package obtator.jutils;

import javax.swing.SwingUtilities;

import obtator.jclient.IToFrontAsGroupWindow;

/**
 * Shows, hides and raises the managed windows. Showing stays on the caller's thread, so a modal
 * dialog blocks its caller as usual; raising runs on the event thread.
 */
public final class WindowFrontManager {
    private static final WindowFrontManager INSTANCE = new WindowFrontManager();

    private WindowFrontManager() {
    }

    public static WindowFrontManager getInstance() {
        return INSTANCE;
    }

    public void setWindowVisible(IToFrontAsGroupWindow window, boolean visible) {
        window.setVisibleJts(visible);
    }

    public void bringToFront(IToFrontAsGroupWindow window) {
        window.toFrontJts();
    }

    /** Runs the window's own to-front step; a minimized window is left as it is. */
    public static void runToFront(IToFrontAsGroupWindow window, Runnable toFront) {
        onEdt(() -> {
            if (window.isVisible() && !window.isMinimized())
                toFront.run();
        });
    }

    private static void onEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }
}
