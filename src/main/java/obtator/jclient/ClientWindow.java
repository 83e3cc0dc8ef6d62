package obtator.jclient;

/**
 * Marks a dialog that behaves like a client window (it keeps its own decorations).
 */
public interface ClientWindow {
}
