package obtator.jutils;

/**
 * A window that is told when it is being closed from outside.
 */
public interface Refreshable {
    void setDisposing(boolean disposing);
}
