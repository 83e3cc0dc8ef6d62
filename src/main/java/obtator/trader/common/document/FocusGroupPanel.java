package obtator.trader.common.document;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel whose buttons a NumericField clicks when focus moves from the field to one of them.
 */
@SuppressWarnings("serial")
public class FocusGroupPanel extends JPanel {

    public FocusGroupPanel(LayoutManager layout) {
        super(layout);
    }
}
