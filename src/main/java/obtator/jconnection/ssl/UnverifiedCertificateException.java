package obtator.jconnection.ssl;

import java.security.cert.CertificateException;

/** The server certificate failed verification and the user did not accept it. */
public class UnverifiedCertificateException extends CertificateException {
    public UnverifiedCertificateException() {
        super("Server certificate was not accepted");
    }
}
