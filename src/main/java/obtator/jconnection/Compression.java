package obtator.jconnection;

/** What the FIX compression does with the compressed bytes. */
public final class Compression {
    private Compression() {
    }

    public enum EncryptionAction {
        NO_ENCRYPTION,
        ENCRYPTION_NO_SSL,
        ENCRYPTION_USE_SSL
    }
}
