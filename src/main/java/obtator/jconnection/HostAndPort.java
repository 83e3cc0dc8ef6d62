/*
 * A plain host and port pair that uses PeerAddress equality and text.
 */
package obtator.jconnection;

public class HostAndPort extends PeerAddress {
    public HostAndPort(String host, int port) {
        super(host, port);
    }
}
