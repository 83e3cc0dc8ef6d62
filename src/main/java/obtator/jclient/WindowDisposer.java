package obtator.jclient;

import java.awt.Window;

/**
 * Hides and releases a window.
 */
final class WindowDisposer {
    private WindowDisposer() {
    }

    static void dispose(Window window) {
        window.setVisible(false);
        window.dispose();
    }
}
