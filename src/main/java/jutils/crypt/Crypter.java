package jutils.crypt;

/** Encrypts bytes to text and back. */
public interface Crypter
{
    String encrypt(byte[] raw) throws CryptException;

    byte[] decrypt(String input) throws CryptException;
}
