/*
 * Tells why a connection ended. SessionControl offers a reconnect only for a broken socket.
 */
package obtator.jconnection;

public enum DisconnectReason {
    DISCONNECT_ON_BROKEN_SOCKET,
    DISCONNECT_BY_DESIGN,
    NEED_SSL
}
