package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;

public class CertificateCache {

	/** Certificates stored per host. */
	private final HashMap<String, X509Certificate> certificatesByHost = new HashMap<String, X509Certificate>();

	/** Certificates that were accepted earlier. */
	private final HashSet<X509Certificate> trustedCertificates = new HashSet<X509Certificate>();

	/** Currently active hostname for use with setting the certificate being cached per host. */
	private String currentHost = null;
	
	/**
	 * Remembers the currently active host, used as the key by
	 * {@link #cacheForCurrentHost(X509Certificate)} and {@link #matchesCurrentHost(X509Certificate)}.
	 *
	 * @param host
	 *            The host that is currently being connected to.
	 */
	public void setCurrentHost(String host) {
		currentHost = host;
	}
	
	public boolean matchesCurrentHost(X509Certificate certificate){
	    final String[] flags = SslCertificateException.getFlags();
		boolean ret = false;
		if (flags == null && currentHost != null) {
			X509Certificate cachedCertificate = certificatesByHost.get(currentHost);
			if (flags == null && cachedCertificate != null) {
				ret = cachedCertificate.equals(certificate);
			}
		}
		return ret;
    }

	/**
	 * Stores the given certificate for the currently active host. A null certificate is ignored.
	 *
	 * @param certificate
	 *            The certificate to store.
	 */
	public void cacheForCurrentHost(X509Certificate certificate) {
		final String[] flags = SslCertificateException.getFlags();
		if (flags == null) {
			if (certificate != null) {
				certificatesByHost.put(currentHost, certificate);
			}
		}
	}
	
	public boolean isTrusted(X509Certificate certificate) {
		return trustedCertificates.contains(certificate);
	}
	
	public void addTrusted(X509Certificate certificate) {
		if (certificate != null) {
			trustedCertificates.add(certificate);
		}
	}

}
