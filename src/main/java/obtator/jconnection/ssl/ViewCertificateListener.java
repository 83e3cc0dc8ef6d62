/*
 * Button handler that builds a certificate viewer for the dialog and its exception and shows it.
 * Each press builds a new viewer instead of reusing an earlier one.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the certificate viewer over the untrusted-connection dialog. */
final class ViewCertificateListener implements ActionListener {
    private final UntrustedConnectionDialog dialog;
    private final SslCertificateException exception;

    ViewCertificateListener(UntrustedConnectionDialog dialog, SslCertificateException exception) {
        this.dialog = dialog;
        this.exception = exception;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UntrustedConnectionDialog.showCertificateDialog(dialog, exception).setVisible(true);
    }
}
