/*
 * Document listener that enables and focuses a CodeInputPanel's code field once enough input has
 * arrived, then unregisters itself.
 */
package obtator.jutils.inputmethod;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jutils.StringUtils;

class SecondFieldEnabler implements DocumentListener {
  final CodeInputPanel owner;

  SecondFieldEnabler(final CodeInputPanel owner) {
    this.owner = owner;
  }

  @Override
  public void insertUpdate(final DocumentEvent e) {
    final boolean unicodeInputMode = InputMethodBase.isActive();
    final Document d = e.getDocument();
    try {
      final boolean enabled = CodeInputPanel.getCodeField(owner).isEnabled();
      // With the flag on, length is 1 or 0 depending on whether the field is already enabled. With
      // it off, an enabled field ends the check, and otherwise the normalized text length counts.
      // Example with a code length of 6: the sixth normalized character triggers the enable.
      int length = enabled ? 1 : 0;
      if (!unicodeInputMode) {
        if (enabled) {
          return;
        }
        length = StringUtils.normalize(d.getText(0, d.getLength())).length();
      }
      if (length >= CodeInputPanel.getCodeLength(owner)) {
        // Removing the listener keeps later insertions from repeating the enable and focus.
        d.removeDocumentListener(this);
        CodeInputPanel.getCodeField(owner).setEnabled(true);
        CodeInputPanel.getCodeField(owner).requestFocus();
      }
    } catch (final Exception ex) {
      CodeInputPanel.getLogger().error("Failed to enable second input field", ex); //$NON-NLS-1$
    }
  }

  @Override
  public void changedUpdate(final DocumentEvent e) {
  }

  @Override
  public void removeUpdate(final DocumentEvent e) {
  }
}
