package obtator.feature.welcome;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The splash close button and key: cancels the login shown on the splash.
 */
class CloseAction extends AbstractAction {
    final SplashFrame frame;

    CloseAction(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.closeSplashScreen();
    }
}
