/*
 * Asks the user about a failed certificate check through an UntrustedConnectionDialog owned by the
 * currently active window, and reports the answer through a shared AtomicBoolean.
 */
package obtator.jconnection.ssl;

import java.awt.KeyboardFocusManager;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows the untrusted-connection dialog on the event thread; accepting trusts the certificate for
 * the rest of the session.
 */
final class SecurityDecisionTask implements Runnable {
    private final SslCertificateException exception;
    /**
     * Only the accept hook sets this to true; any other way of closing the dialog leaves it
     * unchanged.
     */
    private final AtomicBoolean accepted;

    SecurityDecisionTask(SslCertificateException exception, AtomicBoolean accepted) {
        this.exception = exception;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        UntrustedConnectionDialog dialog = new UntrustedConnectionDialog(
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), exception) {
            @Override
            protected void onSecurityExceptionAccepted() {
                // The certificate is cached as trusted only when the exception carries one, but
                // the flag is set either way.
                if (exception.getCertificate() != null) {
                    SslSocketFactoryProvider.getCertificateCache().addTrusted(exception.getCertificate());
                }
                accepted.set(true);
            }
        };
        dialog.setVisible(true);
    }
}
