package obtator.jauthentication;

// Holder of the authentication kinds a connection runs.
public final class AuthenticationHandler {
    private AuthenticationHandler() {
    }

    public enum AuthenticationType {
        NOT_APPLICABLE, IBG, IBG_CTCI
    }
}
