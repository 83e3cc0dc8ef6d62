/*
 * Sets a button as its root pane's default button when the button is added to a component
 * hierarchy, so that pressing Enter in the window activates it.
 */
package obtator.jauthentication;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class RootDefaultButtonAncestorListener implements AncestorListener {
    @Override
    public void ancestorAdded(AncestorEvent event) {
        JButton dialogDefaultButton = (JButton) event.getComponent();
        int[] flags = Flags.state();
        // No root pane means the button is not yet inside a top-level container, so nothing is
        // changed.
        JRootPane root = SwingUtilities.getRootPane(dialogDefaultButton);
        if (flags == null) {
            if (root == null) {
                return;
            }
        }
        root.setDefaultButton(dialogDefaultButton);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {}

    @Override
    public void ancestorMoved(AncestorEvent event) {}
}
