/*
 * Sizes all added buttons to one common size and sets their preferred, minimum and maximum sizes
 * to it.
 */
package obtator.jtscomponents;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Buttons that are given one common size, the largest preferred size among them.
 */
public class ButtonSizeGroup {
    private final List<JButton> buttons = new ArrayList<>();

    public void add(JButton button) {
        buttons.add(button);
    }

    public JButton get(int index) {
        return buttons.get(index);
    }

    public void equalizeSizes() {
        int width = 0;
        int height = 0;
        for (JButton button : buttons) {
            // Clearing the preferred size first makes each button report its natural size.
            // Otherwise an earlier common size would be measured, and buttons could never shrink.
            button.setPreferredSize(null);
            Dimension pref = button.getPreferredSize();
            width = Math.max(width, pref.width);
            height = Math.max(height, pref.height);
        }
        // Width and height are maximised separately: buttons of 80x24 and 120x22 both become
        // 120x24.
        Dimension size = new Dimension(width, height);
        for (JButton button : buttons) {
            button.setPreferredSize(size);
            button.setMinimumSize(size);
            button.setMaximumSize(size);
        }
    }
}
