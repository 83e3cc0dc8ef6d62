package obtator.jclient;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Copies the tooltip of the component under the mouse onto the label that asks for it.
 */
final class TooltipUpdater {
    private TooltipUpdater() {
    }

    static void update(JComponent source, MouseEvent event) {
        if (source == null || !(event.getSource() instanceof JComponent)) {
            return;
        }
        ((JComponent) event.getSource()).setToolTipText(source.getToolTipText());
    }
}
