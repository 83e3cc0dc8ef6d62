package obtator.feature.welcome;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Escape on the splash cancels like its close button.
 */
class EscapeKeyListener extends KeyAdapter {
    final SplashFrame frame;

    EscapeKeyListener(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            frame.closeSplashScreen();
        }
    }
}
