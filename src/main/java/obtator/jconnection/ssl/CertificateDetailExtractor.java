/*
 * Adapts one X509 certificate to CertificateDetails, so a caller passes a
 * CertificateDetailProperties key and gets that property's text read from the wrapped certificate.
 */
package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * Extractor to read values from a certificate.
 */
final class CertificateDetailExtractor
    implements CertificateDetails<SslCertificateParserUtility.CertificateDetailProperties, String> {

  final X509Certificate certificate;

  CertificateDetailExtractor(X509Certificate certificate) {
    this.certificate = certificate;
  }

  @Override
  public String extract(Object value) {
    // When no flags are set, a key that is not a CertificateDetailProperties returns null instead
    // of reaching the cast.
    String[] flags = SslCertificateException.getFlags();
    if (flags == null)
      if (!(value instanceof SslCertificateParserUtility.CertificateDetailProperties))
        return null;

    return ((SslCertificateParserUtility.CertificateDetailProperties) value).getFrom(certificate);
  }
}
