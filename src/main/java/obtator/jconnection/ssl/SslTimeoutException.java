package obtator.jconnection.ssl;

import java.security.cert.CertificateException;

/** The user took too long to accept a certificate, so the connection is aborted. */
public class SslTimeoutException extends CertificateException {
    public SslTimeoutException(String message) {
        super(message);
    }
}
