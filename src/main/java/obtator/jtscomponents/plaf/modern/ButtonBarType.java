package obtator.jtscomponents.plaf.modern;

import javax.swing.JButton;

/** A row of dialog buttons that share one look. */
public interface ButtonBarType {
    void addButton(JButton button);
}
