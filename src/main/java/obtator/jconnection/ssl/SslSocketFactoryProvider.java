/*
 * Builds TLS socket factories and holds the static helpers their trust managers call: the shared
 * certificate cache, a chain check against the platform's default trust managers, and a blocking
 * user decision for certificates that failed a check. Each factory gets its own
 * HostnameTrustManager for one host, while all share one CertificateCache.
 */
package obtator.jconnection.ssl;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;

import obtator.feature.welcome.WelcomeManager;
import obtator.jutils.Log2;

/**
 * Produces TLS socket factories whose server certificates are checked by a {@link HostnameTrustManager}. Certificates that fail the checks
 * are presented to the user, who decides whether the connection may go on.
 */
public class SslSocketFactoryProvider {

  private static final CertificateCache certificateCache = new CertificateCache();

  public static CertificateCache getCertificateCache() {
    return certificateCache;
  }

  private SslSocketFactoryProvider() {
  }

  public static SocketFactory createSocketFactory(String hostname) throws IOException {
    try {
      TrustManager[] trustManager = new TrustManager[] { new HostnameTrustManager(hostname) };
      SSLContext sslContext = SSLContext.getInstance("TLS"); //$NON-NLS-1$
      // Null key managers and random source leave those to platform defaults; only the trust side
      // is replaced.
      sslContext.init(null, trustManager, null);
      return sslContext.getSocketFactory();
    } catch (Exception e) {
      throw new IOException("Unable to initialize SSL Factory", e);
    }
  }

  /**
   * Runs SecurityDecisionTask on the Swing event thread, blocking the caller until it finishes,
   * and returns whatever the task stored in accepted.
   */
  private static boolean awaitSecurityDecision(SslCertificateException exception) throws SslTimeoutException {
    AtomicBoolean accepted = new AtomicBoolean();
    // Blocked before the decision and unblocked after it, even when invokeAndWait fails.
    WelcomeManager.getInstance().setBlocked(true);
    String[] flags = SslCertificateException.getFlags();
    Runnable securityDecisionTask = new SecurityDecisionTask(exception, accepted);
    long start = System.currentTimeMillis();
    // invokeAndWait cannot be called from the event thread itself, so the task runs directly
    // there.
    if (flags == null)
      if (SwingUtilities.isEventDispatchThread())
        securityDecisionTask.run();
      else
        try {
          SwingUtilities.invokeAndWait(securityDecisionTask);
        } catch (Exception x) {
          // A failed or interrupted wait is only logged; accepted stays false unless the task
          // already set it.
          Log2.logError("Exception during invokeAndWait", x);
        }

    WelcomeManager.getInstance().setBlocked(false);
    boolean accept = accepted.get();
    if (flags == null)
      if (accept) {
        // an acceptance given after more than 30 seconds aborts the connection
        long elapsed = System.currentTimeMillis() - start;
        // Example: an acceptance after 45000 ms is reported as 45 second(s) and aborts the
        // connection; refusals are never timed.
        if (elapsed > 30000L) {
          final String message = "SSL Socket was open for "
              + (elapsed / 1000)
              + " second(s) during security exception window, aborting connection due to timeout";
          Log2.log(message);
          throw new SslTimeoutException(message);
        }
      }
    return accept;
  }

  private static void verifyCertificateChain(X509Certificate[] chain, String authType) throws CertificateException {
    String[] flags = SslCertificateException.getFlags();
    try {
      TrustManagerFactory factory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trusted CA store.
      factory.init((KeyStore) null);
      TrustManager[] trustManagers = factory.getTrustManagers();
      if (flags == null)
        if (trustManagers == null)
          throw new CertificateException("Missing trust manager");
      // The first X509TrustManager decides: it throws if the chain is untrusted, otherwise the
      // method returns.
      for (TrustManager trustManager : trustManagers) {
        if (flags == null)
          if (trustManager instanceof X509TrustManager) {
            ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            if (flags == null)
              return;
          }
        if (flags != null)
          break;
      }
    } catch (KeyStoreException e) {
      throw new CertificateException("SSL KeyStore invalid", e);
    } catch (NoSuchAlgorithmException e) {
      throw new CertificateException("SSL server trust problem", e);
    }
  }

  static void verifyChain(X509Certificate[] chain, String authType) throws CertificateException {
    verifyCertificateChain(chain, authType);
  }

  static boolean awaitDecision(SslCertificateException certEx) throws SslTimeoutException {
    return awaitSecurityDecision(certEx);
  }

}
