/*
 * Message type 532 that sends an RSA public key taken from a CryptContext. After the header come a
 * 0 field, the kind, the modulus and the exponent. The modulus and exponent are Base64-encoded
 * after passing through ByteCodec's size helpers, and every field ends with ';'.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import obtator.jauthentication.crypt.CryptContext;

public class RsaKeyMessage extends NsMessage {
    private final int kind;
    private final BigInteger modulus;
    private final BigInteger exponent;

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public int getSequence() {
        return kind;
    }

    public RsaKeyMessage(final int clientVersion, final int sigVersion, final int unused, final boolean dontCare,
            final CryptContext context) {
        super(532, clientVersion);
        // getSequence reports this value instead of clientVersion. The third and fourth
        // constructor arguments are never read.
        kind = zeroIfEqual(sigVersion, clientVersion);
        final CryptContext ctx = context;
        modulus = ctx.getModulus();
        exponent = ctx.getExponent();
    }

    @Override
    public String toWireString() {
        final StringBuilder out = new StringBuilder(super.toWireString());
        out.append(zero());
        out.append(';').append(kind).append(';');
        // The modulus is written before the exponent, and a reader depends on that order.
        out.append(ByteCodec.toBase64(ByteCodec.resize(modulus.toByteArray(), 32))).append(';');
        out.append(ByteCodec.toBase64(ByteCodec.resize(ByteCodec.trimLeadingZeros(exponent.toByteArray()), 128)))
                .append(';');
        return new String(out);
    }

    @Override
    public String toString() {
        return toWireString();
    }

    private int zero() {
        return 0;
    }
}
