package obtator.jauthentication.crypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import obtator.jutils.Log2;

/**
 * AES/CTR stream over the key block of a CipherSession. The block is laid out as client MAC
 * secret, server MAC secret (20 bytes each), client key, server key, client IV, server IV (16
 * bytes each). The client writes with the client key and reads with the server key.
 */
class CipherStreamImpl implements CipherWrapper {
    private Cipher cipher;

    CipherStreamImpl(CryptContext context, boolean read) {
        if (!(context instanceof CipherSession) || !context.isReady()) {
            return;
        }
        byte[] block = ((CipherSession) context).getKeyBlock();
        int keyOffset = 2 * CipherSession.MAC_SECRET_LENGTH + (read ? CipherSession.KEY_LENGTH : 0);
        int ivOffset = 2 * CipherSession.MAC_SECRET_LENGTH + 2 * CipherSession.KEY_LENGTH + (read ? CipherSession.IV_LENGTH : 0);
        try {
            Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
            c.init(read ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(block, keyOffset, CipherSession.KEY_LENGTH, "AES"),
                    new IvParameterSpec(block, ivOffset, CipherSession.IV_LENGTH));
            cipher = c;
        } catch (Exception e) {
            Log2.error("Cannot create cipher stream: " + e);
        }
    }

    @Override
    public boolean isValid() {
        return cipher != null;
    }

    // Encrypts (write side) or decrypts (read side); the CTR stream position carries on.
    @Override
    public synchronized byte[] encrypt(byte[] data) {
        byte[] out = cipher.update(data);
        return out == null ? new byte[0] : out;
    }
}
