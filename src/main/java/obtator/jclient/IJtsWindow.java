package obtator.jclient;

/**
 * A window of the client's window group.
 */
public interface IJtsWindow {
}
