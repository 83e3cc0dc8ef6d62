package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/** The host name does not match the certificate. */
public class HostnameMismatchException extends SslCertificateException {
    public HostnameMismatchException(String msg, X509Certificate[] certificates, String hostName) {
        super(msg, certificates, hostName);
    }
}
