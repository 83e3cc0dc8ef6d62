/*
 * Key action bound to one keyboard key that, when fired, presses a second KeyboardKey, passing
 * whether the owning keyboard panel is currently shifted.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

class ButtonActionListener extends KeyAction {
    final KeyboardKey action;
    final KeyboardPanel owner;


    ButtonActionListener(final KeyboardPanel owner, final KeyboardKey key, final KeyboardKey action) {
        super(key);
        this.owner = owner;
        this.action = action;
    }


    @Override
    public void onAction(final ActionEvent e) {
        this.action.press(KeyboardPanel.isShifted(this.owner));
    }
}
