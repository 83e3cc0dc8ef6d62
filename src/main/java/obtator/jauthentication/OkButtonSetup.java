package obtator.jauthentication;

import javax.swing.AbstractButton;

import obtator.jtscomponents.ButtonContainer;

// The option buttons of a prompt, for the mnemonics.
class OkButtonSetup implements ButtonContainer {
    private final Object[] buttons;

    OkButtonSetup(Object[] buttons) {
        this.buttons = buttons;
    }

    @Override
    public int getButtonCount() {
        return buttons.length;
    }

    @Override
    public AbstractButton getButton(int position) {
        return buttons[position] instanceof AbstractButton ? (AbstractButton) buttons[position] : null;
    }
}
