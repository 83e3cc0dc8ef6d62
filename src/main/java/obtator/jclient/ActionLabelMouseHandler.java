/*
 * Turns a click on an enabled component into a call to the held KeyAction, with that component as
 * the event source and a null command string; clicks on a disabled component are dropped.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Runs the key action when its label is clicked.
 */
class ActionLabelMouseHandler extends MouseAdapter {
    final KeyAction action;

    ActionLabelMouseHandler(KeyAction action) {
        this.action = action;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getComponent().isEnabled()) {
            action.actionPerformed(new ActionEvent(e.getComponent(), ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
