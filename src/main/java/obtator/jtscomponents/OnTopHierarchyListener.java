/*
 * Keeps a listener attached to the owner window's "tws_ontop" property only while the managed
 * dialog is visible. It re-checks this on each hierarchy change of the dialog and ignores every
 * other event id.
 */
package obtator.jtscomponents;

import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeListener;

import obtator.trader.common.ButtonBarManager;

final class OnTopHierarchyListener implements HierarchyListener {
    final ButtonBarManager target;
    final Window owner;
    final PropertyChangeListener listener;

    OnTopHierarchyListener(ButtonBarManager target, Window owner, PropertyChangeListener listener) {
        this.listener = listener;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        switch (e.getID()) {
            case HierarchyEvent.HIERARCHY_CHANGED:
                break;
            default:
                return;
        }

        // listen to the owner's on-top changes only while the window is shown
        boolean status = target.getWindow().isVisible();
        if (status) {
            // Removing before adding keeps exactly one registration. Property change listeners
            // added twice are notified twice, so repeated show events would otherwise stack them.
            owner.removePropertyChangeListener("tws_ontop", listener);
            owner.addPropertyChangeListener("tws_ontop", listener);
        } else {
            owner.removePropertyChangeListener("tws_ontop", listener);
        }
    }
}
