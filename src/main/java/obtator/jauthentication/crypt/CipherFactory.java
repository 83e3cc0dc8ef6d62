/*
 * Builds a key-exchange context for a given version, and a cipher stream wrapper that is driven by
 * such a context.
 */
package obtator.jauthentication.crypt;

public class CipherFactory {

    public static CryptContext createContext(int version){
       return new CipherSession(version);
    }

    public static CipherWrapper createStream(final CryptContext sslContext, final boolean isJrcPort){
        return new CipherStreamImpl(sslContext, isJrcPort);
    }
}
