/*
 * Repaints the owning manager's window when a button fires a change of its "icon" property, so a
 * new icon shows at once.
 */
package obtator.trader.common;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IconChangeListener implements PropertyChangeListener {
    final ButtonBarManager owner;

    IconChangeListener(final ButtonBarManager owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        final boolean securityEnabled = ComponentUtils.isSecurityChecksOn();
        if ("icon" == event.getPropertyName()) {
            final Window window = owner.getWindow();
            // The null check applies only when checks are on.
            if (securityEnabled && (null == window)) return;
            window.repaint();
        }
    }
}
