package obtator.trader.common;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import obtator.jtscomponents.OnTopWindow;

/**
 * Keeps the pin button's state in step with the window's on-top flag.
 */
class OnTopListener implements PropertyChangeListener {
    private final PinButton button;
    private final Window window;

    OnTopListener(PinButton button, Window window) {
        this.button = button;
        this.window = window;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        button.setSelected(((OnTopWindow) window).onTop());
    }
}
