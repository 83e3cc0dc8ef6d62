package obtator.jconnection;

/** Marks the windows of the connection (prompts and notices); they keep their own on-top state. */
public interface ConnectionWindow {
}
