/*
 * Shows, raises and focuses a window, restoring it first if it is an iconified frame; a null
 * window does nothing.
 */
package obtator.jconnection;

import java.awt.Frame;
import java.awt.Window;

public final class WindowActivator {
    private WindowActivator() {
    }

    /** Restores an iconified frame and brings the window to the front. */
    public static void activate(Window window) {
        if (window == null) {
            return;
        }
        // Only the ICONIFIED bit is cleared, so other state bits, such as a maximized state, are
        // kept.
        if (window instanceof Frame && (((Frame) window).getExtendedState() & Frame.ICONIFIED) != 0) {
            ((Frame) window).setExtendedState(((Frame) window).getExtendedState() & ~Frame.ICONIFIED);
        }
        window.setVisible(true);
        window.toFront();
        window.requestFocus();
    }
}
