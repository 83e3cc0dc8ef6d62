package obtator.iserver;

/**
 * Name, address and start time of a hosting server, sent along with connect requests.
 */
public interface ServerInfo {
    String getName();

    String getAddress();

    long getTimestamp();
}
