package obtator.iserver;

/**
 * Gives the server facade used by the URL tables.
 */
public final class ServerRegistry {
    private ServerRegistry() {
    }

    public static ServerFacade get() {
        return ServerState.getInstance();
    }
}
