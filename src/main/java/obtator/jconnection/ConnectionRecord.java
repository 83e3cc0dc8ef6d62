package obtator.jconnection;

/** A host and the address it was last reached at. */
public class ConnectionRecord {
    private final String host;
    private final String value;

    public ConnectionRecord(String host, String value) {
        this.host = host;
        this.value = value;
    }

    public String getHost() {
        return host;
    }

    public String getValue() {
        return value;
    }
}
