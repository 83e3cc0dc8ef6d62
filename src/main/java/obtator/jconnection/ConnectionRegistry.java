package obtator.jconnection;

/** Holds the control of the current login connection, null while there is none. */
public final class ConnectionRegistry {
    private static volatile SessionControl current;

    private ConnectionRegistry() {
    }

    public static SessionControl getCurrent() {
        return current;
    }

    public static ActiveConnection current() {
        return current;
    }

    public static void setCurrent(SessionControl control) {
        current = control;
    }
}
