/*
 * Attaches a FieldHighlighter that watches and marks the same field. It registers the highlighter
 * on the field's FilteredDocument only while the input-method flag is off, and returns the field
 * unchanged.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

import obtator.trader.common.document.FilteredDocument;

final class HighlighterFactory implements TextFieldDecorator {
  @Override
  public JTextField attach(final JTextField jtxt) {
    final FieldHighlighter highlighter = new FieldHighlighter(this, jtxt, jtxt);
    final boolean legacy = InputMethodBase.isInactive();
    if (legacy && jtxt.getDocument() instanceof FilteredDocument) {
      ((FilteredDocument) jtxt.getDocument()).addChangeListener(highlighter);
    }
    return jtxt;
  }
}
