/*
 * Reacts to an owner window's "tws_ontop" change by putting the managed window on top when the new
 * value is true. It then re-applies that window's on-top state through WindowUtils.
 */
package obtator.jtscomponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import obtator.jutils.Log2;
import obtator.trader.common.ButtonBarManager;

final class OnTopPropertyListener implements PropertyChangeListener {
    final ButtonBarManager target;
    OnTopPropertyListener(ButtonBarManager target) {
        this.target = target;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        boolean status = e.getNewValue() instanceof Boolean;

        // A false value changes nothing here, and a non-Boolean value is only logged; the refresh
        // runs in every case.
        if (status) {
            if ((Boolean) (e.getNewValue())) {
                ((OnTopWindow) target.getWindow()).setOnTop(true);
            }
        } else {
            Log2.warn("can't recognize event value [" + e + "]");
        }
        WindowUtils.refreshWindow(target.getWindow());
    }
}
