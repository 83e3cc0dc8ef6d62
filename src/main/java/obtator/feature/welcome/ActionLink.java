/*
 * Shows a white, underlined HTML caption with a hand cursor and turns each mouse click on it into
 * an ACTION_PERFORMED event for the given action, with this label as source and the caption as
 * command.
 */
package obtator.feature.welcome;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

/**
 * Underlined text on the splash that runs its action when clicked.
 */
class ActionLink extends JLabel {
    final SplashFrame frame;

    ActionLink(SplashFrame frame, final Action action, String label) {
        super("<html><u>" + label + "</u></html>");
        this.frame = frame;
        setForeground(java.awt.Color.WHITE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // AWT reports every click separately, so a double click runs the action twice.
                action.actionPerformed(new ActionEvent(ActionLink.this, ActionEvent.ACTION_PERFORMED, label));
            }
        });
    }
}
