package obtator.jauthentication;

// Told when the session token of a connection changes.
public interface TokenMonitor {
    void onTokenChanged(SessionToken token);
}
