package obtator.jauthentication;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Closing the notice frame by its close box acts like its Close button.
class WindowCloseListener extends WindowAdapter {
    final PasswordNoticeFrame frame;

    WindowCloseListener(PasswordNoticeFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        PasswordNoticeFrame.runCallbackOf(frame);
        frame.dispose();
    }
}
