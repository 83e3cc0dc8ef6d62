package obtator.trader.common.document;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Repaints a WatermarkPasswordField with the background its document's validity asks for.
 */
final class PasswordFieldStateListener implements ChangeListener {
    private final WatermarkPasswordField field;

    PasswordFieldStateListener(WatermarkPasswordField field) {
        this.field = field;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        FilteredDocument doc = (FilteredDocument) e.getSource();
        // a refused (truncated) character counts as an error too, so the invalid-character colour stays
        field.setBackground(WatermarkPasswordField.colorFor(field, new ValidationEvent(doc, doc.isEmpty(), doc.isInvalid() || doc.isTruncated())));
        field.repaint();
    }
}
