package obtator.feature.welcome;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JRootPane;

/**
 * Root pane that paints the splash image behind the splash content.
 */
class SplashRootPane extends JRootPane {
    final SplashFrame frame;

    SplashRootPane(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image image = frame.getSplashImage();
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
