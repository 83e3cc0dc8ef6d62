/*
 * Contract for a key-based authentication context: it exposes key size, modulus and exponent, a
 * readiness flag and an enable switch, and turns a password into an AuthResult.
 */
package obtator.jauthentication.crypt;

import java.math.BigInteger;

public interface CryptContext {
	public static final int SMALL_KEY_BITS = 32;
	public static final int LARGE_KEY_BITS= 128;
	public int getKeyBits();
	public boolean isReady();
	public BigInteger getModulus();
	public BigInteger getExponent();
	public void setEnabled(final boolean enabled);
	public AuthResult authenticate(String password);
}
