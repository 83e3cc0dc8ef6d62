/*
 * Lets watchers such as the watchdog ask whether the connection is up.
 */
package obtator.jconnection;

public interface ConnectionState {
    boolean isConnected();
}
