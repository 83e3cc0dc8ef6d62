package obtator.trader.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jtscomponents.WindowUtils;

/**
 * Pins the window on top, or unpins it, as the pin button is toggled.
 */
class PinActionListener implements ActionListener {
    private final PinButton button;
    private final Window window;

    PinActionListener(PinButton button, Window window) {
        this.button = button;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WindowUtils.setWindowOnTop(window, button.isSelected());
    }
}
