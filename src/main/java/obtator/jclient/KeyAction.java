package obtator.jclient;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JComponent;

import obtator.trader.action.TaggedAction;

/**
 * Action behind a cell of the on-screen keyboard. A plain key types its caption; icon keys
 * (shift, symbols) override perform or handleAction.
 */
abstract class KeyAction extends TaggedAction {
    private final KeyboardKey key;

    KeyAction(KeyboardKey key) {
        super((String) null);
        this.key = key;
    }

    KeyAction(String name) {
        super(name);
        this.key = null;
    }

    @Override
    public void handleAction(ActionEvent e) {
        perform(e);
    }

    public void perform(ActionEvent e) {
        onAction(e);
    }

    public void onAction(ActionEvent e) {
        if (key != null) {
            key.press(false);
        }
    }

    public Icon getKeyIcon() {
        return getSmallIcon();
    }

    /** A caption cell for the key that runs this action when clicked. */
    public JComponent buildLabel() {
        HeaderLabel label = new HeaderLabel(key);
        label.addMouseListener(new ActionLabelMouseHandler(this));
        return label;
    }
}
