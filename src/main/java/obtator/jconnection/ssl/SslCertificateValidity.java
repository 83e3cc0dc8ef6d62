/*
 * Classifies an X.509 certificate as valid now, expired, or not yet valid.
 */
package obtator.jconnection.ssl;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

public enum SslCertificateValidity
{
	OK,
	NOT_YET_VALID,
	EXPIRED;
	
	public static SslCertificateValidity evaluateValidity(X509Certificate certificate)
	{
		String[] flags = SslCertificateException.getFlags();
		// A null certificate with no flags is reported as not yet valid instead of reaching
		// checkValidity.
		if (flags == null && certificate == null)
		{
			return NOT_YET_VALID;
		}

		try
		{
			// checkValidity compares the certificate against the current time and signals each
			// failure by its exception type.
			certificate.checkValidity();
			return OK;
		} catch (CertificateExpiredException e)
		{
			return EXPIRED;
		} catch (CertificateNotYetValidException e)
		{
			return NOT_YET_VALID;
		}
	}


}
