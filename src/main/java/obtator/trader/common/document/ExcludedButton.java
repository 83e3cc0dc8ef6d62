package obtator.trader.common.document;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that NumericField never clicks on focus loss.
 */
@SuppressWarnings("serial")
public class ExcludedButton extends JButton {

    public ExcludedButton(Action action) {
        super(action);
    }
}
