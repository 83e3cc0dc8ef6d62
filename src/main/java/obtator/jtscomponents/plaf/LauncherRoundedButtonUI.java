package obtator.jtscomponents.plaf;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;

import obtator.jtscomponents.plaf.modern.AbstractModernRoundedButtonUI;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;

/** The rounded modern button UI of the launcher; it adds no extra effects. */
public class LauncherRoundedButtonUI extends AbstractModernRoundedButtonUI {
    public static ButtonUI createUI(JComponent c) {
        return new LauncherRoundedButtonUI();
    }

    /** Rounded style shows only the icon (ICON_ONLY); otherwise the default style. */
    public static void setRoundedStyle(AbstractButton button, boolean rounded) {
        button.putClientProperty("ButtonStyle", rounded ? ModernUIUtils.ButtonStyle.ICON_ONLY
                : ModernUIUtils.ButtonStyle.DEFAULT);
        button.repaint();
    }

    @Override
    public void installUI(JComponent c) {
        // Painting needs a style, so a button without one gets the default style.
        if (c.getClientProperty("ButtonStyle") == null) {
            c.putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.DEFAULT);
        }
        super.installUI(c);
    }

    @Override
    public void installEffects(JComponent c) {
        // no effects beyond the focus glow the base installs
    }

    @Override
    public void uninstallEffects(JComponent c) {
        // nothing installed
    }
}
