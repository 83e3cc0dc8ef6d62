/*
 * Borderless, unfocusable action button drawn with the launcher's rounded UI. It shows a close
 * icon chosen by theme: closeLiteIcon under the dark theme and closeIcon otherwise.
 */
package obtator.jclient;

import java.awt.Dimension;

import javax.swing.Icon;

import trader.common.CacheableImage;
import obtator.jtscomponents.ActionButton;
import obtator.jtscomponents.plaf.LauncherRoundedButtonUI;
import obtator.jtscomponents.plaf.ThemeSettings;
import obtator.trader.action.TraderAction;
import obtator.trader.common.CommonImages;

class RoundedIconButton extends ActionButton {
    public RoundedIconButton(final TraderAction action) {
        super(action);
        setUI(LauncherRoundedButtonUI.createUI(this));
        setIcon(getThemeIcon().getIcon());
        setAlignmentX(LEFT_ALIGNMENT);
        setAlignmentY(TOP_ALIGNMENT);
        setContentAreaFilled(false);
        setFocusable(false);
        setBorderPainted(false);
        LauncherRoundedButtonUI.setRoundedStyle(this, true);
    }


    @Override
    public void updateUI() {
        super.updateUI();
        // Reads the theme again, so a look-and-feel switch also swaps the icon variant.
        setIcon(getThemeIcon().getIcon());
    }

    @Override
    public Dimension getPreferredSize() {
        // Sizes the button exactly to its icon with no padding; for example, a 16x16 icon gives a
        // 16x16 button. Without an icon, the ActionButton size is used.
        int width;
        int height;
        final Icon icon = getIcon();
        if (icon != null) {
            width = icon.getIconWidth();
            height = icon.getIconHeight();
        } else {
            return super.getPreferredSize();
        }
        return new Dimension(width, height);
    }

    private CacheableImage getThemeIcon() {
        return "dark".equals(ThemeSettings.getThemeName()) ? CommonImages.closeLiteIcon : CommonImages.closeIcon;
    }
}
