package obtator.jtscomponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Applies a non-modal OnTopDialog's on-top flag once the dialog opens.
 */
class DialogWindowListener extends WindowAdapter {
    private final OnTopDialog dialog;

    DialogWindowListener(OnTopDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        WindowUtils.refreshWindow(dialog);
    }
}
