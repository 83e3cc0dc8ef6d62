/*
 * Maps connections and peers to the form under which their settings are kept, and compares two
 * endpoints as the settings hold them.
 */
package obtator.jconnection;

import java.util.Objects;

public final class ConnectionResolver {
    private ConnectionResolver() {
    }

    public static Connection resolve(Connection connection) {
        return ConnectionHelper.resolve(connection);
    }

    /** The peer as it is saved: a connection resolves to its root, any peer to its normal form. */
    public static PeerAddress resolve(PeerAddress peer) {
        // A connection is walked up its parent chain to the root, so a redirected connection
        // resolves to the one it came from.
        if (peer instanceof Connection) {
            return resolve((Connection) peer);
        }
        // Other peers get a trimmed, lower-cased host in a new PeerAddress. A null peer gives
        // null, and a peer with a null host keeps that null host.
        Peer p = PeerUtils.normalize(peer);
        return p == null ? null : new PeerAddress(p.getHost(), p.getPort());
    }

    public static boolean isSameEndpoint(RuntimeFlags a, RuntimeFlags b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // A null SSL value and a set one count as different, so an endpoint with no SSL choice
        // doesn't match one with a choice.
        return a.getPort() == b.getPort() && Objects.equals(a.getHost(), b.getHost())
            && Objects.equals(a.getSsl(), b.getSsl());
    }
}
