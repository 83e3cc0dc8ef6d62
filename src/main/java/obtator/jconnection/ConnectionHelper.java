package obtator.jconnection;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class ConnectionHelper {
    private ConnectionHelper() {
    }

    /** The connection the settings are kept for: the parent of a redirected connection. */
    public static Connection resolve(Connection connection) {
        Connection c = connection;
        while (c != null && c.hasParent()) {
            c = c.getParent();
        }
        return c;
    }

    /** Looks the host up; null when it cannot be resolved. */
    public static ConnectionRecord lookup(String host, boolean preferIpv4) {
        if (host == null) {
            return null;
        }
        try {
            InetAddress[] all = InetAddress.getAllByName(host);
            for (InetAddress a : all) {
                if (!preferIpv4 || a instanceof java.net.Inet4Address) {
                    return new ConnectionRecord(host, a.getHostAddress());
                }
            }
            if (all.length > 0) {
                return new ConnectionRecord(host, all[0].getHostAddress());
            }
        } catch (UnknownHostException e) {
            return null;
        }
        return null;
    }
}
