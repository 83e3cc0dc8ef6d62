package obtator.jutils;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Always-on-top handling of dialogs and windows.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** A change is allowed for a window whose platform supports always-on-top. */
    public static boolean isAllowed(Window window, boolean onTop) {
        return window != null && window.isAlwaysOnTopSupported();
    }

    public static void setAlwaysOnTop(Window window, boolean onTop) {
        if (!isAllowed(window, onTop) || window.isAlwaysOnTop() == onTop)
            return;
        try {
            window.setAlwaysOnTop(onTop);
            AlwaysOnTopManager.setTracking(window, onTop);
        } catch (SecurityException e) {
            Log2.warn("Always-on-top refused for " + window.getName() + ": " + e);
        }
    }

    /** With followOwner set, a dialog whose owner is always on top is put on top as well. */
    public static void configure(JDialog dialog, boolean followOwner) {
        Window owner = dialog.getOwner();
        if (followOwner && owner != null && owner.isAlwaysOnTop())
            setAlwaysOnTop(dialog, true);
    }
}
