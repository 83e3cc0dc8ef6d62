package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/** The certificate is expired or not yet valid. */
public class ExpiredCertificateException extends SslCertificateException {
    public ExpiredCertificateException(String msg, X509Certificate[] certificates, String hostName) {
        super(msg, certificates, hostName);
    }
}
