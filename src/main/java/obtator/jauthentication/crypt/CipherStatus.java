package obtator.jauthentication.crypt;

// Whether the NS channel of a connection runs encrypted.
public enum CipherStatus {
    UNKNOWN, ENCRYPTED, UNENCRYPTED
}
