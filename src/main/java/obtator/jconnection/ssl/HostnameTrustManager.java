/*
 * Checks a TLS server's first certificate for one host. A certificate already accepted passes at
 * once; otherwise the chain goes to the platform trust managers, then the dates and the host name
 * are checked. Each failed check becomes an SslCertificateException handed to awaitDecision, where
 * a refusal ends the handshake with UnverifiedCertificateException. A certificate passing every
 * check is cached under this host.
 */
package obtator.jconnection.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import obtator.jutils.Log2;

/**
 * Checks the server's chain, validity and hostname; when a check fails, the user decides whether the certificate is accepted.
 */
final class HostnameTrustManager implements X509TrustManager {

  final String hostname;

  HostnameTrustManager(String hostname) {
    this.hostname = hostname;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // client certificates are not checked
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // Set first so cacheForCurrentHost below stores under this manager's host; the cache is one
    // static instance shared by all connections.
    SslSocketFactoryProvider.getCertificateCache().setCurrentHost(hostname);
    String[] flags = SslCertificateException.getFlags();
    // Dates and names are checked only on the leaf, chain[0], so an empty chain fails here.
    X509Certificate certificate = chain[0];
    SslCertificateException certEx;
    try {
      if (flags == null) {
        if (SslSocketFactoryProvider.getCertificateCache().isTrusted(certificate)) {
          Log2.log("Using previously accepted certificate");
          return;
        }
        try {
          SslSocketFactoryProvider.verifyChain(chain, authType);
        } catch (CertificateException x) {
          final MissingIssuerCertificate failureCause = new MissingIssuerCertificate(x.getMessage(),
              chain, hostname);
          failureCause.initCause(x);
          throw failureCause;
        }
      }
      try {
        certificate.checkValidity();
      } catch (CertificateException x) {
        final ExpiredCertificateException failureCause = new ExpiredCertificateException(
            x.getMessage(), chain, hostname);
        failureCause.initCause(x);
        throw failureCause;
      }
      if (!CertificateUtil.matchesHostname(certificate, hostname))
        throw new HostnameMismatchException("The hostname '" + hostname + "' does not match the certificate", chain, hostname);
      SslSocketFactoryProvider.getCertificateCache().cacheForCurrentHost(certificate);
      return;
    } catch (SslCertificateException x) {
      certEx = x;
    }
    // a failed check is handed to the user for a decision
    if (!SslSocketFactoryProvider.awaitDecision(certEx))
      throw new UnverifiedCertificateException();
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }

}
