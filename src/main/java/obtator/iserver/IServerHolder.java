package obtator.iserver;

/**
 * Gives the server facade used by the authentication code.
 */
public final class IServerHolder {
    private IServerHolder() {
    }

    public static ServerFacade get() {
        return ServerState.getInstance();
    }
}
