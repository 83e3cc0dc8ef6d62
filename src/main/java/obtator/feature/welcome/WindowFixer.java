/*
 * Clamps a window into the screen's maximum window bounds, which leave out areas such as the
 * taskbar: once at install, then on each show or move.
 */
package obtator.feature.welcome;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a window inside the visible screen area when it is shown or moved.
 */
final class WindowFixer extends ComponentAdapter {
    private WindowFixer() {
    }

    static void install(Window window) {
        WindowFixer fixer = new WindowFixer();
        window.addComponentListener(fixer);
        // Fits at once, so an already visible window needs no event first.
        fixer.fit(window);
    }

    @Override
    public void componentShown(ComponentEvent e) {
        fit((Window) e.getComponent());
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        fit((Window) e.getComponent());
    }

    private void fit(Window window) {
        // Without a screen, getMaximumWindowBounds would throw HeadlessException.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle bounds = window.getBounds();
        // E.g. screen x 0, width 1920, window width 400 at x 1700: min(1700, 1520) gives 1520. If
        // the window is wider than the screen, max keeps its left edge on screen.
        int x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - bounds.width));
        int y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - bounds.height));
        // setLocation fires componentMoved again; once in place this test ends that round.
        if (x != bounds.x || y != bounds.y) {
            window.setLocation(x, y);
        }
    }
}
