package obtator.jsetting;

/** Field positions of the records kept in the ini file's multi-value entries. */
public final class BaseIniFile {
    private BaseIniFile() {
    }

    /** Fields of a Logon/SupportsSSL record: host, availability, last check, last used. */
    public enum SupportsSslToken {
        SSL_RECORD_HOST(0),
        SSL_RECORD_AVAILABILITY(1),
        SSL_RECORD_LAST_CHECKED(2),
        SSL_RECORD_LAST_USED(3);

        public final int index;

        SupportsSslToken(int index) {
            this.index = index;
        }
    }

    /** Fields of a Communication/lan record: host, peer address, last seen version, last used. */
    public enum SupportsLANToken {
        HOST(0),
        PEER_IPV4(1),
        LAST_SEEN(2),
        LAST_USED(3);

        private final int index;

        SupportsLANToken(int index) {
            this.index = index;
        }

        public int index() {
            return this.index;
        }
    }
}
