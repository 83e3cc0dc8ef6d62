/*
 * Enables the second code field of an SmsCodeDialog and moves focus to it once the normalized text
 * of the watched document reaches prompt.getMaxAttempts(). It reacts only to insertions and
 * unregisters itself before enabling the field.
 */
package obtator.jauthentication;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jutils.Log2;

class SecondFieldEnabler implements DocumentListener {

    final SmsCodeDialog owner;

    SecondFieldEnabler(SmsCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        int[] flags = Flags.state();
        Document doc = event.getDocument();
        try {
            // If the second field is already enabled, the method returns without reading the text.
            boolean alreadyEnabled = SmsCodeDialog.getSecondCodeField(owner).isEnabled();
            int l = alreadyEnabled ? 1 : 0;
            if (flags == null) {
                if (alreadyEnabled) {
                    return;
                }
                String input = doc.getText(0, doc.getLength());
                l = Log2.normalize(input).length();
            }
            // For example, with a limit of 6, a fifth character returns here, and the sixth
            // enables the field.
            if (l < owner.prompt.getMaxAttempts()) {
                return;
            }
            // The listener is removed first so that later insertions do not move focus back to the
            // second field.
            doc.removeDocumentListener(this);

            SmsCodeDialog.getSecondCodeField(owner).setEnabled(true);
            SmsCodeDialog.getSecondCodeField(owner).requestFocus();
        } catch (Exception e) {
            SmsCodeDialog.getLogger().error("Failed to enable second input field", e);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
    }
}
