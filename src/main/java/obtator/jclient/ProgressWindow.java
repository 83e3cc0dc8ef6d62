package obtator.jclient;

/**
 * A window that shows the progress of a login; told when the login has finished.
 */
public interface ProgressWindow {
    void setFinished(boolean finished);
}
