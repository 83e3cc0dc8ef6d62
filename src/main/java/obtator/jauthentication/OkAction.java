package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.Tag;

// Option button of a prompt: answers the option pane it sits in with itself.
class OkAction extends TaggedAction {
    OkAction(Tag tag) {
        super(tag);
    }

    @Override
    public void handleAction(ActionEvent e) {
        if (e.getSource() instanceof Component) {
            JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, (Component) e.getSource());
            if (pane != null) {
                pane.setValue(e.getSource());
            }
        }
    }
}
