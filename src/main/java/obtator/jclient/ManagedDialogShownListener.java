package obtator.jclient;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Tells the managed dialog each time it is shown.
 */
class ManagedDialogShownListener extends ComponentAdapter {
    final ManagedDialog dialog;

    ManagedDialogShownListener(ManagedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        ManagedDialog.fireShown(dialog);
    }
}
