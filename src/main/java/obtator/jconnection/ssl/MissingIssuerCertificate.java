package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/** The issuer of the certificate is missing or not trusted. */
public class MissingIssuerCertificate extends SslCertificateException {
    public MissingIssuerCertificate(String msg, X509Certificate[] certificates, String hostName) {
        super(msg, certificates, hostName);
    }
}
