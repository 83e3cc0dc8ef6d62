package obtator.jconnection;

import java.util.Locale;

public final class PeerUtils {
    private PeerUtils() {
    }

    /** Same peer with its host trimmed and lower-cased, so lookups by host match. */
    public static Peer normalize(Peer peer) {
        if (peer == null || peer.getHost() == null) {
            return peer;
        }
        return new PeerAddress(peer.getHost().trim().toLowerCase(Locale.ROOT), peer.getPort());
    }
}
