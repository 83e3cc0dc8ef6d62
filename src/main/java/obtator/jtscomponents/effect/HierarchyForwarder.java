/*
 * Passes each hierarchy change of the watched component to FocusEffect.onHierarchyChanged, but
 * only while FocusEffect.isEffectEnabled returns false for the effect.
 */
package obtator.jtscomponents.effect;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public class HierarchyForwarder implements HierarchyListener {
    final FocusEffect host;

    protected HierarchyForwarder(FocusEffect owner) {
        this.host = owner;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if (!FocusEffect.isEffectEnabled(host)) {
            host.onHierarchyChanged(e);
        }
    }
}
