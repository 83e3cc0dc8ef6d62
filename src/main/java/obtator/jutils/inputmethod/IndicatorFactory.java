/*
 * Registers an InputIndicator on a field's FilteredDocument while the input-method flag is off,
 * and returns the same field so calls can be chained.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

import obtator.trader.common.document.FilteredDocument;

final class IndicatorFactory implements TextFieldDecorator {
  @Override
  public JTextField attach(final JTextField jtxt) {
    final boolean legacy = InputMethodBase.isInactive();
    if (legacy && jtxt.getDocument() instanceof FilteredDocument) {
      ((FilteredDocument) jtxt.getDocument()).addChangeListener(new InputIndicator(jtxt));
    }
    return jtxt;
  }
}
