/*
 * Exposes a compression step's switches, cipher and header prefix, and the final compression of
 * bytes.
 */
package obtator.jconnection;

import obtator.jauthentication.crypt.CipherWrapper;

public interface CompressionContext {
    boolean isActive();
    boolean isSslEnabled();
    CipherWrapper getCipher();
    String getHeaderPrefix();
    void setActive(boolean active);
    byte[] compressFinal(byte[] bytes);
}
