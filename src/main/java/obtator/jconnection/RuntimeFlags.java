package obtator.jconnection;

/**
 * Endpoint of the login connection as the settings hold it (host, port, SSL). The static guard
 * accessors keep the connection code on its working path.
 */
public class RuntimeFlags {
    private final String host;
    private final int port;
    private volatile Boolean ssl;

    public RuntimeFlags(String host, int port, Boolean ssl) {
        this.host = host;
        this.port = port;
        this.ssl = ssl;
    }

    public static boolean isBypassed() {
        return false;
    }

    public static boolean isEnabled() {
        return true;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public Boolean getSsl() {
        return ssl;
    }

    /** The SSL choice of the settings, null when none was made. */
    public Boolean getSslPreference() {
        return ssl;
    }

    public void setSsl(Boolean ssl) {
        this.ssl = ssl;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
