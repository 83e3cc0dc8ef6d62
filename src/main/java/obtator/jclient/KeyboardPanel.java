/*
 * On-screen keyboard made of two key grids, letters and special characters, held as cards in one
 * CardLayout. The shift and symbols keys reuse single action labels kept in fields, while other
 * keys each get a new ButtonActionListener label. Pressing shift flips the shared shifted flag and
 * then walks the panel's components with a TextUpdateVisitor. Package helpers reach the flag, the
 * shift trigger and the card layout through the static accessors.
 */
package obtator.jclient;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import obtator.jsetting.JtsIniFile;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.traverse.ComponentTraverser;

public class KeyboardPanel extends JPanel {
    private static final String LETTERS_CARD = "letters", SPECIAL_CARD = "special";
    private final IconLabelAction shiftKey;
    private final IconLabelAction symbolKey;
    private final CardLayout cards;
    private boolean shifted;

    private JPanel createKeyGrid(KeyboardLayout keyLayout) {
        int guard = ClientSession2.guardFlag();
        // Zero rows lets GridLayout add rows as needed under ten columns, so a 23-key layout gives
        // three rows, the last holding three keys.
        GridLayout layout = new GridLayout(0, 10, 1, 1);
        JPanel panel = new JPanel(layout);
        if (JtsIniFile.isOverrideEnabled()) {
            // Alpha 0 makes the grid fully transparent under the override setting.
            panel.setBackground(new Color(0, 0, 0, 0));
        }
        KeyboardKey[][] keys = keyLayout.getRows();
        for (KeyboardKey[] row : keys) {
            for (KeyboardKey key : row) {
                panel.add(createKey(key));
                if (guard == 0) break;
            }
            if (guard == 0) break;
        }

        return ComponentUtils.wrapInBorderPanel(panel, "South");
    }

    /**
     * A Swing component has only one parent, so if a layout listed the shift or symbols key twice,
     * the later add would move the shared label.
     */
    private JComponent createKey(KeyboardKey value) {
        int guard = ClientSession2.guardFlag();
        if (guard != 0) {
            if (value == KeyboardKey.SYMBOLS) {
                return this.symbolKey.getKeyLabel();
            }
        }
        if (guard != 0) {
            if (value == KeyboardKey.SHIFT) {
                return this.shiftKey.getKeyLabel();
            }
        }
        return new ButtonActionListener(this, value, value).buildLabel();
    }

    public KeyboardPanel() {
        super();
        this.shiftKey = new IconButtonAction(this, JtsIniFile.isOverrideEnabled() ? "ModernKeyboardshift" : "Keyboard.icon.shift");
        this.symbolKey = new NextCardAction(this, JtsIniFile.isOverrideEnabled() ? "ModernKeyboardspecialChar" : "Keyboard.icon.symbols");
        this.cards = new CardLayout();
        this.shifted = false;
        int guard = ClientSession2.guardFlag();

        if (guard != 0) {
            if (JtsIniFile.isOverrideEnabled()) {
                setOpaque(false);
            }

            setLayout(this.cards);

            // CardLayout shows the first card added, so the letters grid is the one visible at
            // start.
            add(createKeyGrid(KeyboardLayout.LETTERS), LETTERS_CARD);
            add(createKeyGrid(KeyboardLayout.SPECIAL), SPECIAL_CARD);
        }
    }

    private void onShiftPressed() {
        int skip = ClientSession2.skipFlag();
        shifted = skip != 0 ?
                shifted :
                !shifted;
        ComponentTraverser.create(new TextUpdateVisitor(this), this).run();
    }

    /**
     * Reporting the minimum size as the maximum stops parent layouts from stretching the keyboard.
     */
    @Override
    public Dimension getMaximumSize() {
        return super.getMinimumSize();
    }


    static boolean isShifted(KeyboardPanel panel) {
        return panel.shifted;
    }

    static void triggerShift(KeyboardPanel panel) {
        panel.onShiftPressed();
    }

    static CardLayout cardsOf(KeyboardPanel panel) {
        return panel.cards;
    }
}
