/*
 * Turns an X509 certificate into display strings, one per detail key: each constant's getFrom
 * picks its certificate value and formats it as a date text, colon-separated hex bytes, or a
 * comma-separated list of subject alternative names.
 */
package obtator.jconnection.ssl;

import java.math.BigInteger;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public final class SslCertificateParserUtility
{
public enum CertificateDetailProperties
{
		ISSUED_ON_KEY,
		EXPIRES_ON_KEY,
		SAN_KEY,
		SERIAL_NUMBER_KEY,
		FINGER_PRINT_SHA1_KEY,
		FINGER_PRINT_MD5_KEY,
		SIGNATURE_KEY;
	
	public String getFrom(X509Certificate cert)
	{
		String[] flags = SslCertificateException.getFlags();
		switch (this)
		{
		case ISSUED_ON_KEY:
		{
			return cert.getNotBefore().toString();
		}
		case EXPIRES_ON_KEY:
		{
			return cert.getNotAfter().toString();
		}
		
		case SIGNATURE_KEY:
		{
			return CertificateUtil.bytesToHex(cert.getSignature(), ":");
		}
		
		case FINGER_PRINT_MD5_KEY:
		{
			byte[] md5 = CertificateUtil.fingerprint(cert, "MD5");
			return CertificateUtil.bytesToHex(md5, ":");

		}
		case FINGER_PRINT_SHA1_KEY:
		{
			byte[] sha1 = CertificateUtil.fingerprint(cert, "SHA-1");
			return CertificateUtil.bytesToHex(sha1, ":");
		}
		case SERIAL_NUMBER_KEY:
		{
			BigInteger serial = cert.getSerialNumber();
			// While no flags are set, a serial under 32 bits is shown in decimal; for example, 255
			// has bit length 8 and gives "255". Any other serial is shown as its hex bytes.
			if (flags == null && serial.bitLength() < 32)
			{
				return Integer.toString(serial.intValue());
			} 
			else 
			{
				byte[] serialBytes = serial.toByteArray();
				return CertificateUtil.bytesToHex(serialBytes, ":");
			}
		}
		case SAN_KEY:
		{
			String sanString;
			try
			{
				sanString = StringUtils.join(", ", CertificateUtil.getSubjectAltNames(cert));
			} catch (CertificateParsingException e)
			{
				// On a parse failure, the row shows the exception text instead of the names, and
				// the exception is logged.
				sanString = e.getMessage();
				Log2.logException(e);
			}
			return sanString;
		}
		}
		return null;
	}
}
}
