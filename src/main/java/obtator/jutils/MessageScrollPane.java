/*
 * Scroll pane for MessagePanel that reports no border, widens its preferred width by 20 pixels and
 * caps its preferred height at 300.
 */
package obtator.jutils;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

class MessageScrollPane extends JScrollPane {
    final MessagePanel owner;

    MessageScrollPane(MessagePanel owner, int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dimension = super.getPreferredSize();
        Dimension d = new Dimension(dimension.width + 20, dimension.height);
        // For example, content 450 pixels high reports a preferred height of 300.
        if (d.height > 300) {
            d = new Dimension(d.width, 300);
        }
        return d;
    }

    @Override
    public Border getBorder() {
        return null;
    }
}
