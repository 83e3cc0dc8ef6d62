package obtator.jauthentication;

/**
 * Receives the outcome of each step of the XYZ exchange (AuthCallback). respond, reply and
 * sendReply send the message, if any, to the server and then check whether the login is done.
 */
public interface AuthResponder {
    void onResult(int state, BaseMessage message);

    void onCancel();

    void onStep(int step);

    void onProgress(int state);

    void onFailure(int code, String msg);

    void onRetry(int state);

    default void respond(int state, BaseMessage message) {
        onResult(state, message);
    }

    default void reply(int state, BaseMessage message) {
        onResult(state, message);
    }

    default void sendReply(int state, BaseMessage message) {
        onResult(state, message);
    }

    default void reportError(int code, String msg) {
        onFailure(code, msg);
    }

    default void abort() {
        onCancel();
    }

    // The user cancelled the prompt: the method choice opens again.
    default void cancelLogin(int state) {
        onRetry(state);
    }
}
