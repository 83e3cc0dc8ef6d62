package obtator.trader.common;

import java.awt.Window;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * The default button of a window's button bar: a flat button running the given action.
 */
@SuppressWarnings("serial")
class BaseConnection extends JButton {

    BaseConnection(Window window, Action action) {
        super(action);
        ComponentUtils.makeFlatButton(this);
    }
}
