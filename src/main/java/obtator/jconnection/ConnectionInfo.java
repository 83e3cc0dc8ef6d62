package obtator.jconnection;

import obtator.jsetting.JtsIniFile;
import obtator.jutils.Log2;

/**
 * Host and port of the login server, as given by the launch arguments ("host:port" or host and
 * port apart) or by the ini entry Communication/Peer, with what is known of its SSL support.
 */
public class ConnectionInfo extends PeerAddress {
    private volatile Boolean sslAvailable;
    private volatile boolean lastSslUsed;

    public ConnectionInfo(String host, int port) {
        super(host != null ? host.trim() : null, port);
    }

    /** Parses "host:port"; a blank value gives an empty info. */
    public ConnectionInfo(String hostAndPort) {
        this(hostOf(hostAndPort), portOf(hostAndPort));
    }

    public ConnectionInfo(JtsIniFile ini) {
        this(ini != null ? ini.getString("Communication", JtsIniFile.PEER) : null);
    }

    private static String hostOf(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        int colon = value.lastIndexOf(':');
        return (colon < 0 ? value : value.substring(0, colon)).trim();
    }

    private static int portOf(String value) {
        if (value == null) {
            return 0;
        }
        int colon = value.lastIndexOf(':');
        return colon < 0 ? 0 : parsePort(value.substring(colon + 1), "peer");
    }

    /** The port number, or 0 when the value is blank or not a valid port. */
    public static int parsePort(String value, String what) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            int port = Integer.parseInt(value.trim());
            if (port > 0 && port <= 65535) {
                return port;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        Log2.warning("Invalid port in " + what + ": " + value);
        return 0;
    }

    public boolean isEmpty() {
        return getHost() == null || getHost().isEmpty() || getPort() <= 0;
    }

    public Boolean getSslAvailable() {
        return sslAvailable;
    }

    public void setSslAvailable(Boolean sslAvailable) {
        this.sslAvailable = sslAvailable;
    }

    public boolean isLastSslUsed() {
        return lastSslUsed;
    }

    public void setLastSslUsed(boolean lastSslUsed) {
        this.lastSslUsed = lastSslUsed;
    }
}
