/*
 * A flat icon button that opens help through a HelpLinkAction built from a link handler. The
 * public constructor wraps the handler in that action. The private one installs IconButtonUI,
 * makes the button flat and, when security checks are on, sets the icon, rollover icon and
 * tooltip.
 */
package obtator.trader.common;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

import trader.common.CacheableImage;
import obtator.i18n.I18n;
import obtator.jtscomponents.plaf.IconButtonUI;
import obtator.jutils.Log2;

class HelpButton extends JButton {
    public HelpButton(final BrowserLinkBase linkHandler) {
        this(new HelpLinkAction(linkHandler));
    }
    private HelpButton(final ActionListener clickAction) {
        setUI((ButtonUI) IconButtonUI.createUI(this));
        UiComponents.makeFlatButton(this);
        final boolean securityEnabled = ComponentUtils.isSecurityChecksOn();
        // The cast requires any value under this look-and-feel key to be a CacheableImage; with
        // checks on, a missing value falls back to CommonImages.helpIcon and is logged.
        CacheableImage iconToSet = (CacheableImage) UIManager.get("RootPane.helpShortcutIcon");
        if (securityEnabled) {
            if (null == iconToSet) {
                iconToSet = CommonImages.helpIcon;
                Log2.log("UIManager key \"RootPane.helpShortcutIcon\" has not been set, using default.");
            }
            setIcon(iconToSet.getIcon());
            setRolloverIcon(iconToSet.getRolloverIcon());
            setToolTipText(I18n.getString("User_Guide"));
        }
        // A null action leaves the button with no click listener.
        if (null == clickAction) return;
        addActionListener(clickAction);
    }
}
