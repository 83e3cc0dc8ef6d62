package obtator.jauthentication.crypt;

// One direction of the encrypted NS channel.
public interface CipherWrapper {
    boolean isValid();

    byte[] encrypt(byte[] data);
}
