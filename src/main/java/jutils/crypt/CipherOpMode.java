/*
 * Wraps the two javax.crypto.Cipher mode constants in an enum; value() gives the int that
 * Cipher.init takes.
 */
package jutils.crypt;

import javax.crypto.Cipher;

/** The javax.crypto.Cipher operation modes. */
public enum CipherOpMode
{
    ENCRYPT_MODE(Cipher.ENCRYPT_MODE), DECRYPT_MODE(Cipher.DECRYPT_MODE);

    private final int value;

    CipherOpMode(final int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
