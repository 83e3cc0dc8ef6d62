package obtator.jtscomponents;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons that all get the size of the largest.
 */
@SuppressWarnings("serial")
public class ButtonBar extends JPanel {

    /** Gives every button in the bar the same size. */
    public void equalizeButtons() {
        ButtonSizeGroup group = new ButtonSizeGroup();
        for (Component component : getComponents()) {
            if (component instanceof JButton) {
                group.add((JButton) component);
            }
        }
        group.equalizeSizes();
    }

    /** Sizes the buttons and lays the bar out again. */
    public void layoutButtons() {
        equalizeButtons();
        revalidate();
    }
}
