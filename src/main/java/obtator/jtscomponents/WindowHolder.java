package obtator.jtscomponents;

import java.awt.Window;

/**
 * Something that is shown in, and can hand out, a window.
 */
public interface WindowHolder {
    Window asWindow();
}
