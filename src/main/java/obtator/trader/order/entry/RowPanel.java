package obtator.trader.order.entry;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/** A panel of rows, each a left and a right component, the left column sized to its widest. */
public class RowPanel extends JPanel {
    private int rows;

    public RowPanel() {
        super(new GridBagLayout());
    }

    public void addRow(Component left, Component right) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = rows++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(1, 0, 1, 4);
        add(left, c);
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(right, c);
    }
}
