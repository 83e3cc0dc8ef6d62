/*
 * Listens for property changes and disposes the owning MessageDialog when its JOptionPane gets a
 * real value, so the dialog closes once the user answers.
 */
package obtator.jutils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

final class DialogCloser implements PropertyChangeListener {
    final MessageDialog dialog;
    final JOptionPane optionPane;

    DialogCloser(MessageDialog dialog, JOptionPane optionPane) {
        this.dialog = dialog;
        this.optionPane = optionPane;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!dialog.isVisible())
            return;
        if (evt.getSource() != optionPane)
            return;
        if (!evt.getPropertyName().equals(JOptionPane.VALUE_PROPERTY))
            return;
        // Null or UNINITIALIZED_VALUE means the pane's value was reset rather than chosen, so the
        // dialog stays open.
        if ((evt.getNewValue() == null)
                || (evt.getNewValue() == JOptionPane.UNINITIALIZED_VALUE))
            // ignore reset
            return;
        dialog.dispose();
    }
}
