package obtator.jconnection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Click action of an ActionButton: records the choice on the panel, then runs the button. */
class ButtonClickAction extends AbstractAction {
    private final ActionButton button;
    private final ConnectionPanel panel;

    ButtonClickAction(ActionButton button, String text, ConnectionPanel panel) {
        super(text);
        this.button = button;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onChoice((String) getValue(NAME));
        button.onUserAction();
    }
}
