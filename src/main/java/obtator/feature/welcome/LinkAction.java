package obtator.feature.welcome;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The welcome step link: shows the step's message and records that it was opened.
 */
class LinkAction extends AbstractAction {
    final SplashFrame frame;
    final String step;
    final String message;

    LinkAction(SplashFrame frame, String step, String message) {
        this.frame = frame;
        this.step = step;
        this.message = message;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WelcomeManager.getContext().markShown(step, System.currentTimeMillis());
        JOptionPane.showMessageDialog(frame, message);
    }
}
