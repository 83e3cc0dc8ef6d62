/*
 * Restyles each added button as a modern rounded one and gives all buttons the widest natural
 * width.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/** Gives its buttons the modern rounded look and one common width, the widest one's. */
public class ModernButtonBar implements ButtonBarType {
    private final List<JButton> buttons = new ArrayList<>();

    @Override
    public void addButton(JButton button) {
        ButtonPainter.paint(button);
        buttons.add(button);
        // Clearing the preferred size first restores natural widths, so natural widths 80 and 95
        // both become 95.
        int width = 0;
        for (JButton b : buttons) {
            b.setPreferredSize(null);
            width = Math.max(width, b.getPreferredSize().width);
        }
        for (JButton b : buttons) {
            b.setPreferredSize(new Dimension(width, b.getPreferredSize().height));
        }
    }
}
