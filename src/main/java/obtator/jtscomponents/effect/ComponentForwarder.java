/*
 * Relays a target component's move, resize, hide and show events to the matching FocusEffect
 * handlers, so the effect can realign, resize, hide or show along with it. Each event is passed on
 * only while FocusEffect.isEffectEnabled returns false for the effect, checked at delivery.
 */
package obtator.jtscomponents.effect;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class ComponentForwarder implements ComponentListener {
    final FocusEffect host;

    protected ComponentForwarder(FocusEffect owner) {
        host = owner;
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        if (!FocusEffect.isEffectEnabled(host)) {
            host.realignToTarget(e);
        }
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (!FocusEffect.isEffectEnabled(host)) {
            host.resizeToTarget(e);
        }
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        if (!FocusEffect.isEffectEnabled(host)) {
            host.onTargetHidden(e);
        }
    }

    @Override
    public void componentShown(ComponentEvent e) {
        if (!FocusEffect.isEffectEnabled(host)) {
            host.onTargetShown(e);
        }
    }
}
