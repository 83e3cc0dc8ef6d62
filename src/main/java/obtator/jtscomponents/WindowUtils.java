/*
 * Static helpers that wire on-top tracking into a ButtonBarManager's window. trackWindow registers
 * window-state, title and "tws_ontop" listeners on it. For dialogs it also adds a hierarchy
 * listener that follows the owner's on-top changes, and that owner listener calls refreshWindow,
 * which re-applies the state through setWindowOnTop. isExcluded decides whether the manager also
 * gets a close button.
 */
package obtator.jtscomponents;

import java.awt.Window;

import javax.swing.JDialog;

import obtator.jclient.ClientWindow;
import obtator.jconnection.ConnectionWindow;
import obtator.jsetting.JtsIniFile;
import obtator.jutils.DialogUtils;
import obtator.jutils.Log2;
import obtator.trader.common.ButtonBarManager;

public class WindowUtils {
    private WindowUtils() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static void setWindowOnTop(Window window, boolean status) {
        // Does nothing when DialogUtils.isAllowed rejects this window and requested state, or when
        // the window cannot hold an on-top state.
        if (!DialogUtils.isAllowed(window, status)) {
            return;
        }
        if (!(window instanceof OnTopWindow)) {
            return;
        }
        ((OnTopWindow) window).setOnTop(status);
    }

    public static void trackWindow(ButtonBarManager manager) {
        boolean tmp;
        // Windows that are not OnTopWindow are logged and left untracked. No listener is
        // registered for them, so refreshWindow only ever receives OnTopWindow instances.
        tmp = manager.getWindow() instanceof OnTopWindow;
        if (!tmp) {
            Log2.warn("not supported class [" + manager.getWindow() + "]");
            return;
        }
        if (!isSupported()) {
            return;
        }

        manager.getWindow().addWindowListener(new WindowStateListener(manager));
        manager.getWindow().addPropertyChangeListener("title", new TitlebarListener(manager));
        manager.getWindow().addPropertyChangeListener("tws_ontop", new AlwaysOnTopListener(manager));

        tmp = manager.getWindow() instanceof JDialog;
        if (tmp) {
            // dialogs follow the on-top state of their owner
            Window owner = ((JDialog) manager.getWindow()).getOwner();
            OnTopPropertyListener ownerListener = new OnTopPropertyListener(manager);
            manager.getWindow().addHierarchyListener(new OnTopHierarchyListener(manager, owner, ownerListener));
        }

        tmp = isExcluded(manager.getWindow());
        if (tmp) {
            manager.addCloseButton();
        }
    }

    public static boolean isExcluded(Object window) {
        // dialogs other than client windows and connection windows never qualify
        return !((window instanceof JDialog) && !(window instanceof ClientWindow)) &&
                !(window instanceof ConnectionWindow) &&
                !JtsIniFile.isFlagSet(JtsIniFile.getDefault());
    }

    /**
     * Requires an OnTopWindow, because the window is cast without a check; trackWindow's early
     * return makes sure of this for windows reached through its listeners.
     */
    private static void refreshOnTop(Window window) {
        if (!window.isVisible()) {
            return;
        }
        // only visible windows that are currently on top get their state re-applied
        if (!((OnTopWindow) window).onTop()) {
            return;
        }
        setWindowOnTop(window, true);
    }

    static void refreshWindow(Window window) {
        refreshOnTop(window);
    }
}
