/*
 * Password field UI that turns on text antialiasing and leaves all painting to the standard
 * password field UI.
 */
package obtator.jtscomponents.plaf;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

/** Password field UI of the login window, matching LauncherTextFieldUI. */
public class LauncherPasswordFieldUI extends BasicPasswordFieldUI {
    public static ComponentUI createUI(JComponent c) {
        return new LauncherPasswordFieldUI();
    }

    /**
     * The hint is set before super.paintSafely draws the echo characters, so they come out
     * antialiased.
     */
    @Override
    protected void paintSafely(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintSafely(g);
    }
}
