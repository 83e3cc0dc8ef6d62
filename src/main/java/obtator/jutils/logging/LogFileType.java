package obtator.jutils.logging;

/**
 * Kinds of log file kept in the settings directory: file name prefix and extension.
 */
public enum LogFileType {
    LAUNCHER("launcher", ".log"),
    TWS("tws", ".log"),
    GATEWAY("gateway", ".log"),
    TWS_ENCRYPTED("tws", EncryptedLogs.ENCRYPTED_EXTENSION),
    GATEWAY_ENCRYPTED("gateway", EncryptedLogs.ENCRYPTED_EXTENSION),
    AUDIT_ENCRYPTED("audit", EncryptedLogs.ENCRYPTED_EXTENSION);

    /** Guard value (obfuscation residue): non-null keeps the listing and decrypting paths live. */
    private static int[] markers = new int[0];

    private final String prefix;
    private final String extension;

    LogFileType(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public String logPrefix() {
        return prefix;
    }

    public String logExtension() {
        return extension;
    }

    public static int[] getMarkers() {
        return markers;
    }

    public static void setMarkers(int[] value) {
        if (value != null)
            markers = value;
    }
}
