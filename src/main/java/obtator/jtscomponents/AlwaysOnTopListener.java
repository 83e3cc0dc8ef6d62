/*
 * Every property change calls WindowUtils.refreshWindow, whatever its old and new values. The
 * window is the one the manager returns when the event arrives.
 */
package obtator.jtscomponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import obtator.trader.common.ButtonBarManager;

/**
 * Applies a tracked window's changed on-top flag.
 */
class AlwaysOnTopListener implements PropertyChangeListener {
    private final ButtonBarManager manager;

    AlwaysOnTopListener(ButtonBarManager manager) {
        this.manager = manager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        WindowUtils.refreshWindow(manager.getWindow());
    }
}
