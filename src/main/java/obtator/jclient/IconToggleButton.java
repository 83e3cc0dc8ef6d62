/*
 * Flat toggle button whose icon follows its selected state, open-keyboard when unselected and
 * close-keyboard when selected, even on rollover; each action runs the callback through a
 * RunThenCloseListener.
 */
package obtator.jclient;

import javax.swing.JToggleButton;

import obtator.trader.common.CommonImages;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tags;

public class IconToggleButton extends JToggleButton {
    public IconToggleButton(Runnable onClick) {
        ComponentUtils.makeFlatButton(this);
        setIcon(CommonImages.openKeyboardIcon.getIcon());
        setRolloverIcon(CommonImages.openKeyboardIcon.getIcon());
        setSelectedIcon(CommonImages.closeKeyboardIcon.getIcon());
        setRolloverSelectedIcon(CommonImages.closeKeyboardIcon.getIcon());
        addActionListener(new RunThenCloseListener(this, onClick));
        setSelected(false);
        updateTooltip();
    }

    /**
     * The tooltip names what a click would do: close when selected, open otherwise.
     */
    void updateTooltip() {
        setToolTipText((isSelected() ? Tags.closeKeyboard : Tags.openKeyboard).getText());
    }
}
