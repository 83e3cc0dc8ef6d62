/*
 * Button handler that calls the dialog's accept hook and then disposes the dialog, so the
 * acceptance is recorded before the dialog closes.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptRiskListener implements ActionListener {
    private final UntrustedConnectionDialog dialog;

    AcceptRiskListener(UntrustedConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onSecurityExceptionAccepted();
        dialog.dispose();
    }
}
