package obtator.feature.welcome;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click on the splash body when the welcome step has no link: brings the splash forward and
 * records the click for the step.
 */
class MouseHandler extends MouseAdapter {
    final SplashFrame frame;
    final String step;

    MouseHandler(SplashFrame frame, String step) {
        this.frame = frame;
        this.step = step;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        WelcomeManager.getContext().markShown(step, System.currentTimeMillis());
        frame.toFront();
    }
}
