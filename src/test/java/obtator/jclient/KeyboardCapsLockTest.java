/*
 * Exercises the modern login window's on-screen keyboard, its Caps Lock indicator and the
 * user-name field's character check, using a launcher started with a nearly empty settings file.
 * Keyboard keys get real mouse clicks through the harness, and Caps Lock is toggled with
 * java.awt.Robot. The test therefore needs a display, expects Caps Lock to be off when it starts,
 * and turns it off again before it ends. After each stage the user-name field's text is read back.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.waitFor;

import java.awt.Component;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jutils.inputmethod.InputMethodBase;
import testsupport.ProgramHarness;

/**
 * Modern layout: the on-screen keyboard types into the focused field (shift and symbols
 * cards), Caps Lock shows and hides its indicator, and a character the field does not take marks
 * the field with the invalid-character warning.
 */
class KeyboardCapsLockTest {

    @Test
    void keyboardCapsLockAndInvalidCharacterWarning(@TempDir java.nio.file.Path settings) throws Exception {
        LoginWindow window = ProgramHarness.startLauncher(settings, "[Logon]\n");
        JTextField user = window.getUserNameField();

        // The keyboard button is found by its ResizePanelListener action listener rather than by a
        // caption.
        JButton keyboardButton = find(window, JButton.class,
                b -> Arrays.stream(b.getActionListeners()).anyMatch(l -> l instanceof ResizePanelListener));
        // Clicking opens the keyboard, and focusing the user field afterwards makes that field the
        // target of the keys.
        onEdt(() -> {
            keyboardButton.doClick();
            user.requestFocusInWindow();
            return null;
        });
        KeyboardPanel keyboard = window.getKeyboardPanel();
        // Both conditions must hold before keys are pressed; otherwise the clicks would type into
        // no field.
        waitFor(() -> onEdt(keyboard::isShowing) && onEdt(user::isFocusOwner), 5_000, "keyboard not shown or field not focused");

        press(keyboard, "a");
        press(keyboard, "b");
        // the two icon keys of the letters card: shift first, symbols last
        ProgramHarness.mouseClick(iconKeys(keyboard).get(0), 2, 2);
        assertNotNull(key(keyboard, "Q"), "shift did not turn the captions to upper case");
        press(keyboard, "C");
        // The symbols card holds "#", so the field reads abC#: a, b, a shifted C, then #.
        ProgramHarness.mouseClick(iconKeys(keyboard).get(1), 2, 2);
        press(keyboard, "#");
        assertEquals("abC#", onEdt(user::getText));

        // Caps Lock on and off again: the indicator follows the key's state
        JLabel capsIcon = window.getMainPanel().getHeader().getCapsLockIcon();
        Robot robot = new Robot();
        // Each pass presses and releases the key, toggling it: the first pass expects on and the
        // second off. The wait polls both the system lock state and the icon, since the indicator
        // may follow with a delay.
        for (boolean on : new boolean[] {true, false}) {
            robot.keyPress(KeyEvent.VK_CAPS_LOCK);
            robot.keyRelease(KeyEvent.VK_CAPS_LOCK);
            waitFor(() -> Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK) == on
                    && onEdt(capsIcon::isVisible) == on, 5_000, "caps-lock indicator not " + (on ? "shown" : "hidden"));
        }

        // a character the field refuses: the field's icon label turns into the warning
        JLabel userIcon = (JLabel) user.getClientProperty(InputMethodBase.USER_NAME_FIELD_KEY);
        // A non-Latin letter is refused: the text stays abC# and the icon's tooltip becomes the
        // warning.
        type(user, '\u0436');
        assertEquals("abC#", onEdt(user::getText));
        assertEquals("Invalid character", onEdt(userIcon::getToolTipText));
        // A character the field accepts is appended and clears the warning, so the tooltip returns
        // to null.
        type(user, 'x');
        assertEquals("abC#x", onEdt(user::getText));
        assertNull(onEdt(userIcon::getToolTipText));
    }

    /**
     * Collects, in container order, the PlainActionLabel siblings of the first showing one. The
     * test relies on shift being at index 0 and symbols at index 1.
     */
    private static List<PlainActionLabel> iconKeys(KeyboardPanel keyboard) {
        PlainActionLabel first = find(keyboard, PlainActionLabel.class, Component::isShowing);
        List<PlainActionLabel> keys = new ArrayList<>();
        for (Component k : onEdt(first.getParent()::getComponents)) {
            if (k instanceof PlainActionLabel) {
                keys.add((PlainActionLabel) k);
            }
        }
        return keys;
    }

    /**
     * Gives null when no showing key has the caption, so keys on a hidden card are not matched.
     */
    private static HeaderLabel key(KeyboardPanel keyboard, String caption) {
        return find(keyboard, HeaderLabel.class, k -> caption.equals(k.getText()) && k.isShowing());
    }

    private static void press(KeyboardPanel keyboard, String caption) {
        HeaderLabel key = key(keyboard, caption);
        assertNotNull(key, "no key " + caption);
        ProgramHarness.mouseClick(key, 2, 2);
    }

    /**
     * Sends a KEY_TYPED event on the EDT straight to the field, bypassing the keyboard panel, so
     * the field's own handling decides whether the character goes in.
     */
    private static void type(JTextField field, char c) {
        onEdt(() -> {
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            return null;
        });
    }
}
