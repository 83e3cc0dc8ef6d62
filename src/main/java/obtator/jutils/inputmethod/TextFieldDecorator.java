package obtator.jutils.inputmethod;

import javax.swing.JTextField;

/**
 * Adds invalid-input feedback to a text field and returns the same field.
 */
public interface TextFieldDecorator {
    JTextField attach(JTextField field);
}
