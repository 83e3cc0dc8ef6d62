/*
 * Passes each property change event to FocusEffect.onPropertyChanged, but only while
 * FocusEffect.isEffectEnabled returns false for that effect, checked at delivery.
 */
package obtator.jtscomponents.effect;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PropertyForwarder implements PropertyChangeListener {
    final FocusEffect host;

    protected PropertyForwarder(FocusEffect owner) {
        this.host = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (!FocusEffect.isEffectEnabled(host)) {
            host.onPropertyChanged(e);
        }
    }
}
