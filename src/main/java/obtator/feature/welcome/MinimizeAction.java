/*
 * Minimizes the splash frame when its minimize button fires.
 */
package obtator.feature.welcome;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The splash minimize button.
 */
class MinimizeAction extends AbstractAction {
    final SplashFrame frame;

    MinimizeAction(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the splash frame changes state here.
        frame.setState(Frame.ICONIFIED);
    }
}
