/*
 * Host and port of a remote end; the default description is host:port.
 */
package obtator.jconnection;

public interface Peer {
    String getHost();
    int getPort();

    default String getDescription() {
        return getHost() + ":" + getPort();
    }
}
