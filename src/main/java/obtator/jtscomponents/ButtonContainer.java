package obtator.jtscomponents;

import javax.swing.AbstractButton;

/**
 * A group of buttons reachable by position, e.g. for giving them mnemonics.
 */
public interface ButtonContainer {
    int getButtonCount();

    AbstractButton getButton(int position);
}
