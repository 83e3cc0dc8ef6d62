/*
 * Relays ancestor move and resize events to a FocusEffect's handlers, but only while
 * FocusEffect.isEffectEnabled returns false for that effect.
 */
package obtator.jtscomponents.effect;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

public class AncestorBoundsForwarder implements HierarchyBoundsListener {
    final FocusEffect host;

    protected AncestorBoundsForwarder(FocusEffect owner) {
        this.host = owner;
    }

    @Override
    public void ancestorMoved(HierarchyEvent e) {
        // The check runs per event, so a change in the effect's state applies without
        // re-registering.
        if (!FocusEffect.isEffectEnabled(host)) {
            host.onHierarchyMoved(e);
        }
    }

    @Override
    public void ancestorResized(HierarchyEvent e) {
        if (!FocusEffect.isEffectEnabled(host)) {
            host.onHierarchyResized(e);
        }
    }
}
