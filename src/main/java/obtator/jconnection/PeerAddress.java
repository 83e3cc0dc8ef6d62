/*
 * Immutable host and port value. Equality and hash use both parts, and a null host is allowed.
 */
package obtator.jconnection;

import java.util.Objects;

public class PeerAddress implements Peer {
    private final String host;
    private final int port;

    public PeerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test lets subclasses compare equal across types. For example, a
        // HostAndPort and a ServerAddress for the same endpoint are equal.
        return o instanceof PeerAddress && ((PeerAddress) o).port == port
            && Objects.equals(((PeerAddress) o).host, host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
