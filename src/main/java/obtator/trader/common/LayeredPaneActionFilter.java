/*
 * Wraps an ActionListener so that, for an action fired on a JRootPane, a LayeredOverlay in its
 * layered pane is dismissed instead of the wrapped listener running. With no overlay, or any other
 * source, the delegate runs. When ComponentUtils reports security disabled, nothing happens at
 * all.
 */
package obtator.trader.common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

import obtator.jtscomponents.LayeredOverlay;

final class LayeredPaneActionFilter extends AbstractAction {
    final ActionListener delegate;
    LayeredPaneActionFilter(final ActionListener delegate) {  this.delegate = delegate; }
    @Override
    public void actionPerformed(final ActionEvent event) {
        final boolean securityEnabled = !ComponentUtils.isSecurityDisabled();
        if (!securityEnabled) return;
        if (event.getSource() instanceof JRootPane) {
            final JLayeredPane pane = ((JRootPane) event.getSource()).getLayeredPane();
            // Components are scanned in index order, so only the lowest-index overlay is dismissed
            // before the method returns.
            for (int tmp = 0; tmp < pane.getComponentCount(); tmp++) {
                final Component component = pane.getComponent(tmp);
                if (!(component instanceof LayeredOverlay)) continue;
                // An overlay in the layered pane takes the action instead of the delegate
                ((LayeredOverlay) pane.getComponent(tmp)).dismiss();
                return;
            }
        }
        delegate.actionPerformed(event);
    }
}
