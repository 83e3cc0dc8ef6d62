package obtator.jauthentication;

import obtator.jclient.login.LoginCredentials;

/**
 * What the authentication handler needs from its connection: the user, the UI callbacks, the
 * round timer and the way out (send writes one whole frame to the socket).
 */
public interface AuthContext {
    TokenType getTokenType();

    AuthHandler getAuthHandler();

    boolean isConnected();

    void requestMiscUrls();

    boolean isCcpLoggingEnabled();

    LoginCredentials getCredentials();

    boolean isSilentLogin();

    boolean isReconnecting();

    // Called when the exchange ends, successful or not (failures reach the AuthHandler first).
    void onAuthenticationCompleted();

    // The timer of the current login round.
    AuthCompletion getLoginSettings();

    void send(byte[] frame) throws Exception;

    default AuthCompletion getAuthContext() {
        return getLoginSettings();
    }
}
