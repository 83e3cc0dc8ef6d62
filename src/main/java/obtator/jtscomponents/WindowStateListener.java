/*
 * Both deiconifying and activation call WindowUtils.refreshWindow on the window the manager
 * returns at that moment, so the refresh repeats each time the window comes back.
 */
package obtator.jtscomponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import obtator.trader.common.ButtonBarManager;

/**
 * Re-applies a tracked window's on-top state when it is restored or activated.
 */
class WindowStateListener extends WindowAdapter {
    private final ButtonBarManager manager;

    WindowStateListener(ButtonBarManager manager) {
        this.manager = manager;
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        WindowUtils.refreshWindow(manager.getWindow());
    }

    @Override
    public void windowActivated(WindowEvent e) {
        WindowUtils.refreshWindow(manager.getWindow());
    }
}
