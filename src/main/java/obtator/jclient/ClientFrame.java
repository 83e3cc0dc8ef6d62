package obtator.jclient;

import obtator.jconnection.ClientConnection;

/**
 * A frame of the client that holds the connection, used to open links through it.
 */
public interface ClientFrame {
    ClientConnection getConnection();
}
