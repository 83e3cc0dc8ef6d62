/*
 * Button handler that only disposes the untrusted-connection dialog and never calls its accept
 * hook, so nothing is accepted.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
    private final UntrustedConnectionDialog dialog;

    CloseDialogListener(UntrustedConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
