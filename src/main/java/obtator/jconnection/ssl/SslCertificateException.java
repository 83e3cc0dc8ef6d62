/*
 * Certificate failure that carries the server host name and the first certificate of the presented
 * chain. Static helpers classify any exception by walking its cause chain: a SocketException or
 * SslTimeoutException marks a connection failure, and an UnverifiedCertificateException marks a
 * certificate failure.
 */
package obtator.jconnection.ssl;

import java.net.SocketException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import obtator.jutils.StringUtils;

public class SslCertificateException
  extends CertificateException
{
  private String hostName;
  private X509Certificate certificate;
  private static String[] flags;

  public String getHostName()
  {
    return hostName;
  }

  public X509Certificate getCertificate()
  {
    return certificate;
  }
  
  public SslCertificateException(String msg, Throwable cause, X509Certificate[] certificates, String hostName)
  {
    super(msg, cause);
    storeCertificate(certificates);
    this.hostName = hostName;
  }

  public SslCertificateException(String msg, X509Certificate[] certificates, String hostName)
  {
    super(msg);
    storeCertificate(certificates);
    this.hostName = hostName;
  }

  private void storeCertificate(X509Certificate[] certificates)
  {
    String[] currentFlags = getFlags();

    // While flags is null, a null chain returns here and certificate stays null.
    if ((currentFlags == null) && 
      (certificates == null)) {
      return;
    }

    // An empty chain also leaves certificate null; otherwise only index 0, the first certificate
    // presented, is kept.
    if (certificates.length >= 1) {
      certificate = certificates[0];
    }
  }

  public static boolean isConnectionFailure(Exception ex)
  {
    String[] currentFlags = getFlags();

    Throwable cause = StringUtils.findCause(ex, SocketException.class);
    // The SslTimeoutException lookup runs only while flags is null; otherwise only a
    // SocketException in the cause chain counts.
    if (currentFlags == null)
    {
      if (cause != null) {
        return true;
      }
      cause = StringUtils.findCause(ex, SslTimeoutException.class);
    }

    return cause != null;
  }

  public static boolean isCertificateFailure(Exception ex)
  {
    // True when an UnverifiedCertificateException appears anywhere in the cause chain, not only at
    // the top.
    return StringUtils.findCause(ex, UnverifiedCertificateException.class) != null;
  }

  public static void setFlags(String[] flags)
  {
    SslCertificateException.flags = flags;
  }

  public static String[] getFlags() {
    return flags;
  }

  static {
    if (getFlags() != null) {
      setFlags(new String[3]);
    }
  }
}
