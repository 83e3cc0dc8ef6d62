/*
 * AuthResult that carries an SslCertificateValidity, set once in the constructor and returned
 * unchanged by the getValidity override.
 */
package obtator.jauthentication.crypt;

import obtator.jconnection.ssl.SslCertificateValidity;

// A failed result caused by the certificate validity.
class CertificateAuthResult extends AuthResult {
    private final SslCertificateValidity validity;

    CertificateAuthResult(SslCertificateValidity validity) {
        this.validity = validity;
    }

    @Override
    public SslCertificateValidity getValidity() {
        return validity;
    }
}
