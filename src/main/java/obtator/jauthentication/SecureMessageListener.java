package obtator.jauthentication;

import obtator.jauthentication.crypt.CipherWrapper;

// A MessageHandler of an encrypting connection: its ciphers decrypt the frames once set.
public interface SecureMessageListener extends MessageHandler {
    void close();

    CipherWrapper getReadCipher();

    CipherWrapper getWriteCipher();
}
