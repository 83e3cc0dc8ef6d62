/*
 * Builds a borderless, transparent, icon-only button with a hand cursor whose clicks run the given
 * action, and keeps the owner frame in a field.
 */
package obtator.feature.welcome;

import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;

import trader.common.CacheableImage;

/**
 * Icon-only button of the splash header (minimize, close).
 */
class ActionButton extends JButton {
    final JFrame owner;

    ActionButton(JFrame owner, Action action, CacheableImage icon) {
        super(action);
        this.owner = owner;
        // The action's name would otherwise show as caption next to the icon.
        setText(null);
        setIcon(icon.getIcon());
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
