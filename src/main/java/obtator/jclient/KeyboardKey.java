package obtator.jclient;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.text.JTextComponent;

/**
 * One key of the on-screen keyboard. Pressing it types its caption into the focused text field.
 */
class KeyboardKey implements KeyItem {
    static final KeyboardKey SHIFT = new Fixed("\u21e7");
    static final KeyboardKey SYMBOLS = new Fixed("#+=");

    private final String lower;
    private final String upper;

    KeyboardKey(String lower, String upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /** A letter key: the shifted caption is the upper-case letter. */
    static KeyboardKey letter(char c) {
        return new KeyboardKey(String.valueOf(c), String.valueOf(Character.toUpperCase(c)));
    }

    /** A key whose caption is the same in both shift states. */
    static KeyboardKey fixed(String text) {
        return new Fixed(text);
    }

    String getLabel(boolean shifted) {
        return shifted ? upper : lower;
    }

    @Override
    public String labelFor(boolean shifted) {
        return getLabel(shifted);
    }

    /** Types the caption into the component that holds the keyboard focus, if it is editable text. */
    void press(boolean shifted) {
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (focused instanceof JTextComponent && ((JTextComponent) focused).isEditable() && focused.isEnabled()) {
            ((JTextComponent) focused).replaceSelection(getLabel(shifted));
        }
    }

    static class Fixed extends KeyboardKey implements FixedKeyItem {
        Fixed(String text) {
            super(text, text);
        }
    }
}
