/*
 * Button driven by an Action. When component naming is enabled, it takes its Swing name from the
 * action's tag, and getKey returns that name. destroy detaches the action.
 */
package obtator.jtscomponents;

import javax.swing.Action;
import javax.swing.JButton;

import obtator.jutils.Keyed;
import obtator.jutils.StringUtils;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.Destroyable;

public class ActionButton extends JButton
        implements Keyed, Destroyable {
    private String componentName;

    public String getComponentName() {
        return componentName;
    }

    public ActionButton(Action action) {
        super(action);
        int mode = IconMenuPopup.isCompact();
        boolean tagged = true;
        if (!StringUtils.isComponentNamingEnabled())
            return;
        // When compact mode is zero, the action must be a TaggedAction because it is cast
        // directly. Otherwise a non-tagged action simply leaves the name unset.
        if (mode != 0) {
            tagged = action instanceof TaggedAction;
        }
        if (tagged)
            if (((TaggedAction) action).getTag() != null)
                setName(((TaggedAction) action).getTag().getName());
    }

    /** The button's component name, taken from its action's tag. */
    @Override
    public String getKey() {
        return getName();
    }

    /**
     * Clearing the action removes the button's link to it.
     */
    public void destroy() {
        setAction(null);
    }
}
