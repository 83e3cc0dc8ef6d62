package obtator.jconnection;

/** The session of the login in progress; a live session until a login sets another. */
public final class ConnectionSessions {
    private static volatile ConnectionSession current = new ConnectionSession(false);

    private ConnectionSessions() {
    }

    public static ConnectionSession current() {
        return current;
    }

    public static void setCurrent(ConnectionSession session) {
        current = session != null ? session : new ConnectionSession(false);
    }
}
