package obtator.feature.welcome;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Keeps the splash minimized and restored together with its parent frame.
 */
class WindowStateListener extends WindowAdapter {
    final SplashFrame frame;

    WindowStateListener(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowIconified(WindowEvent e) {
        frame.setState(Frame.ICONIFIED);
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        frame.setState(Frame.NORMAL);
    }
}
