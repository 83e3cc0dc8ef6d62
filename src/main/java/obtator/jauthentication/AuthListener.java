package obtator.jauthentication;

// Told when the authentication of a connection takes longer than allowed.
public interface AuthListener extends TimeoutListener {
}
