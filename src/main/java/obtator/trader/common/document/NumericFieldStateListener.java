/*
 * Sets a NumericField's background from each state event: the look-and-feel text field background
 * when valid, the error colour otherwise.
 */
package obtator.trader.common.document;

import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

/**
 * Shows a NumericField's invalid state with the error background.
 */
final class NumericFieldStateListener implements StateListener {
    private final NumericField field;

    NumericFieldStateListener(NumericField field) {
        this.field = field;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Plain change events carry no validity, so they leave the background unchanged.
        if (e instanceof StateEvent) {
            field.setBackground(((StateEvent) e).isValid() ? UIManager.getColor("TextField.background") : NumericField.getErrorColor());
        }
    }
}
