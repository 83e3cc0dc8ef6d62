package obtator.jtscomponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import obtator.trader.common.ButtonBarManager;

/**
 * Repaints a tracked window when its title changes, so its title bar shows the new text.
 */
class TitlebarListener implements PropertyChangeListener {
    private final ButtonBarManager manager;

    TitlebarListener(ButtonBarManager manager) {
        this.manager = manager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        manager.getWindow().repaint();
    }
}
