package obtator.feature.welcome;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The native close box of an undecorated-less splash cancels like its close button.
 */
class WindowCloseListener extends WindowAdapter {
    final SplashFrame frame;

    WindowCloseListener(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        frame.closeSplashScreen();
    }
}
