package obtator.desktop;

/**
 * A frame shown inside the client's desktop rather than as its own window.
 */
public interface DesktopFrame {
}
