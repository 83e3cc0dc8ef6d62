package obtator.jconnection;

public interface ConnectionListener extends ConnectionManager {
    void setConnected(boolean connected);

    /** The login is over for good: no reconnect follows. */
    void onFinalDisconnect();
}
