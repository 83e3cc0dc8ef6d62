/*
 * Message type 526 at level 35 (the larger of 9 and 35) that publishes server details. It writes
 * the name publishISVST, then the server's name, address and timestamp, each followed by ';'.
 */
package obtator.jauthentication;

import obtator.iserver.ServerInfo;

public class PublishIsvstRequest extends NsMessage {
    private static final String publishName = "publishISVST";
    private ServerInfo info;

    public PublishIsvstRequest(final ServerInfo serverInfo) {
        super(526, Math.max(9, 35));
        info = serverInfo;
    }

    @Override
    public String toWireString() {
        final int[] flags = Flags.getBuffer();
        final StringBuffer out = new StringBuffer(super.toWireString());
        out.append(publishName).append(';');
        // The three server fields are written only when the shared Flags buffer is null and info
        // is set; otherwise only publishISVST follows the header.
        if (flags == null) {
            if (info != null) {
                out.append(info.getName()).append(';');
                out.append(info.getAddress()).append(';');
                out.append(info.getTimestamp()).append(';');
            }
        }
        return new String(out);
    }

    @Override
    public String toString() {
        return toWireString();
    }
}
