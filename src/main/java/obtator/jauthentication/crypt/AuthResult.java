/*
 * Represents the outcome of an authentication attempt as shared constant instances compared by
 * identity, plus a factory that wraps a certificate validity. The base type reports no success and
 * an OK validity.
 */
package obtator.jauthentication.crypt;

import obtator.jconnection.ssl.SslCertificateValidity;

public class AuthResult {
	public boolean isSuccess() {
		return false;
	}
	public SslCertificateValidity getValidity() {
		return SslCertificateValidity.OK;
	}
	
	public static AuthResult fromValidity(final SslCertificateValidity v) {
		return new CertificateAuthResult(v);
	}


	public static final AuthResult 
		SUCCESS = new SuccessAuthResult(),
		FAILED = new AuthResult(),
		UNKNOWN = new AuthResult();

	public String toString(){
		final String[] txt= getStrings();
		// Identity test, so here only the SUCCESS instance reads "success"; FAILED, UNKNOWN and
		// any other instance read "failed".
		String match = SUCCESS == this ? "success" : "failed";
		// The suffix is added only when the shared strings array is non-null; the static block
		// installs a three-slot array, so it stays non-null unless setStrings(null) is called.
		return (txt == null ? super.toString() : super.toString() + match);
	}

	private static String[] strings;

	static {
		setStrings(new String[3]);
	}

	public static void setStrings(final String[] strings) {
		AuthResult.strings = strings;
	}
	public static String[] getStrings() {
		return strings;
	}
}
