/*
 * Closes the window passed at construction when the action fires. With security checks enabled it
 * disposes the container if it is a Window and otherwise logs a warning, so a non-window container
 * such as a JInternalFrame stays open.
 */
package obtator.trader.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.RootPaneContainer;

final class CloseWindowListener implements ActionListener {
    final RootPaneContainer container;

    
    CloseWindowListener(RootPaneContainer container) {
        this.container = container;
    }
    
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (!ComponentUtils.isSecurityDisabled()) {
            if (container instanceof Window) {
                ((Window)container).dispose();
                return;
             }
        } else {
                ((Window)container).dispose();
        }            
        ComponentUtils.getLogger().warn("unexpected class type [" + container + "]");
    }
}
