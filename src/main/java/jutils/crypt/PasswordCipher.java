/*
 * Derives an 8-byte key by hashing a key string, a salt and an optional user name with MD5 and
 * folding the digest in half. That key drives a chained XOR-and-add byte cipher whose output is
 * carried as one char per byte. encrypt and decrypt pass the instance key to the static
 * encodeBytes and decodeString, which also read the shared saltEnabled flag.
 */
package jutils.crypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public class PasswordCipher implements Crypter {
    private final byte[] key;

    public PasswordCipher(String simpleKey, String salt) throws CryptException {
        int n = CryptException.fallbackCode();
        try {
            this.key = PasswordCipher.derivePassword(simpleKey, salt, "");
            if (StringUtils.getGuardState() == null) {
                CryptException.setCheckValue(n + 1);
            }
        } catch (CryptException cryptException) {
            throw PasswordCipher.toCryptException(cryptException);
        }
    }

    public PasswordCipher(String simpleKey, String salt, String userName) throws CryptException {
        int n = CryptException.getCheckValue();
        try {
            this.key = PasswordCipher.derivePassword(simpleKey, salt, userName);
            if (n == 0) {
                StringUtils.setGuardState(new String[5]);
            }
        } catch (CryptException cryptException) {
            throw PasswordCipher.toCryptException(cryptException);
        }
    }

    /**
     * Concatenates the three strings with no separator, so ("ab", "c", "") and ("a", "bc", "")
     * give the same key.
     */
    public static byte[] derivePassword(String simpleKey, String salt, String userName) throws CryptException {
        byte[] signature = PasswordCipher.md5Digest(simpleKey + salt + userName);
        try {
            if (signature.length != 16) {
                throw new CryptException("Can't produce hex password, MD5 signature lenght is " + signature.length + ", should be 16");
            }
            byte[] out = new byte[8];
            int i = 0;
            // Folds the 16-byte digest into 8 bytes: out[0] is signature[0] XOR signature[8], and
            // so on up to out[7] from signature[7] and signature[15].
            while (i < 8) {
                out[i] = (byte)(signature[i] ^ signature[i + 8]);
                ++i;
            }
            return out;
        } catch (CryptException cryptException) {
            throw PasswordCipher.toCryptException(cryptException);
        }
    }

    private static byte[] md5Digest(String s) throws CryptException {
        try {
            // getBytes without a charset uses the platform default, so a non-ASCII key can yield a
            // different key on platforms whose defaults differ.
            byte[] bytes = s.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            Log2.e(e);
            throw new CryptException(e);
        }
    }

    @Override
    public String encrypt(byte[] raw) throws CryptException {
        return PasswordCipher.encodeBytes(raw, this.key);
    }

    @Override
    public byte[] decrypt(String input) throws CryptException {
        return PasswordCipher.decodeString(input, this.key);
    }

    public static String encodeBytes(byte[] raw, byte[] key) {
        StringBuffer buffer = new StringBuffer(raw.length * 2);
        // Each output byte is (plain XOR key[i % 8]) plus the previous plain byte, starting with
        // key[7], wrapping within a byte. For example, plain 0x10, key[0] 0x01 and key[7] 0x02
        // give (0x10 ^ 0x01) + 0x02 = 0x13.
        byte a = key[7];
        int i = 0;
        while (i < raw.length) {
            byte b = raw[i];
            byte t = (byte)((b ^ key[i % 8]) + a);
            a = b;
            buffer.append((char)t);
            ++i;
        }
        // When saltEnabled is set, the first four characters of the encoded text are dropped.
        if (saltEnabled) {
            buffer.delete(0, 4);
        }
        return buffer.toString();
    }

    public static byte[] decodeString(String input, byte[] key) {
        byte a = key[7];
        byte[] raw = new byte[input.length()];
        int ci = 0;
        while (ci < input.length()) {
            raw[ci] = (byte)input.charAt(ci);
            ++ci;
        }
        raw = PasswordCipher.addSalt(raw);
        byte[] output = new byte[raw.length];
        int i = 0;
        // Reverses the chain: it subtracts the previous decoded byte, starting with key[7], and
        // then XORs with key[i % 8]; subtraction binds tighter than XOR here.
        while (i < raw.length) {
            byte t = (byte)(raw[i] - a ^ key[i % 8]);
            a = t;
            output[i] = t;
            ++i;
        }
        return output;
    }

    @Deprecated
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() < 2) {
            return null;
        }
        int byteSize = hex.length() / 2;
        byte[] raw = new byte[byteSize];
        int i = 0;
        while (i < byteSize) {
            raw[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            ++i;
        }
        return raw;
    }

    @Deprecated
    public static String bytesToHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        int n = raw.length;
        StringBuilder hex = new StringBuilder("");
        int i = 0;
        while (i < n) {
            if ((raw[i] & 255) < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(raw[i] & 255));
            ++i;
        }
        return hex.toString().toUpperCase();
    }

    private static final Random random = new Random();
    private static boolean saltEnabled = true;

    /**
     * Prepends four bytes from the shared Random, so 3 input bytes give 7; with salt disabled the
     * same array is returned.
     */
    public static byte[] addSalt(byte[] input) {
        if (!saltEnabled) {
            return input;
        }
        byte[] salt = new byte[4];
        random.nextBytes(salt);
        byte[] newInput = new byte[input.length + 4];
        System.arraycopy(salt, 0, newInput, 0, salt.length);
        System.arraycopy(input, 0, newInput, 4, input.length);
        return newInput;
    }

    /**
     * With a nonzero check value and salt enabled, copies everything after the first four bytes,
     * so 10 bytes give 6; with salt disabled the input is returned unchanged.
     */
    public static byte[] removeSalt(byte[] input) {
        int fallback = CryptException.fallbackCode();
        int n = saltEnabled ? 1 : 0;
        if (fallback == 0) {
            if (n == 0) {
                return input;
            }
            n = input.length - 4;
        }
        byte[] newInput = new byte[n];
        System.arraycopy(input, 4, newInput, 0, newInput.length);
        return newInput;
    }

    private static CryptException toCryptException(CryptException e) {
        return e;
    }
}
