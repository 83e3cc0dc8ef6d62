/*
 * A server's host and port, with PeerAddress equality and text.
 */
package obtator.jconnection;

public class ServerAddress extends PeerAddress {
    public ServerAddress(String host, int port) {
        super(host, port);
    }
}
