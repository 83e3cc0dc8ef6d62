package obtator.desktop;

import javax.swing.JInternalFrame;

/**
 * An internal frame of the client's desktop.
 */
@SuppressWarnings("serial")
public class DesktopInternalFrame extends JInternalFrame implements DesktopFrame {

    public DesktopInternalFrame(String title) {
        super(title, true, true, true, true);
    }
}
