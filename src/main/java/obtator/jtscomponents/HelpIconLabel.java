/*
 * Shows the help icon as a label that paints a gradient background while the mouse hovers over it,
 * tracked by the HoverMouseListener handed this label. The icon is reloaded at a scaled size when
 * the font changes under a non-1 scale factor, and the preferred size is kept square around the
 * icon. Static helpers reach into the shared ToolTipManager by reflection to show a tooltip at
 * once, hide it, or ask whether one is up; any reflection failure is logged and otherwise ignored.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import obtator.LauncherFontUpdater;
import obtator.iserver.ServerState;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.MnemonicTextPainter;
import obtator.jutils.Log2;
import obtator.trader.common.BasicImageIcon;
import obtator.trader.common.CommonImages;

public class HelpIconLabel extends JLabel {
    private static final int ICON_SIZE = 10;

    /**
     * Passed this label so it can track hover state; paintComponent reads that state on each
     * repaint.
     */
    private final HoverMouseListener hoverListener = new HoverMouseListener(HelpIconLabel.this);
    /**
     * Null means no icon was available, and getPreferredSize then falls back to the JLabel size.
     */
    private Dimension preferredSize = null;
    
    public HelpIconLabel() {
        super(loadHelpIcon(ICON_SIZE));

        addMouseListener(hoverListener);
        // Field initializers run after the JLabel constructor, so any size computed during super()
        // is reset to null; it is computed again here.
        updatePreferredSize();
    }
    
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (font == null) {
            return;
        }
        if (getIcon() == null) {
            return;
        }
        // At a factor of 1 the icon loaded in the constructor at ICON_SIZE is kept as is.
        if (LauncherFontUpdater.getScaleFactor() != 1) {
            setIcon(loadHelpIcon(LauncherFontUpdater.scaleFontDefault(ICON_SIZE)));
            updatePreferredSize();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (preferredSize == null) {
            return super.getPreferredSize();
        }
        return preferredSize;
    }
    
    private void updatePreferredSize() {
        int size;
        if (getIcon() == null) {
            return;
        }
        // The square side is the icon height plus a scaled margin; if scaleFontDefault(2) yields
        // 2, a 10-pixel icon gives 12 by 12.
        size = getIcon().getIconHeight() + LauncherFontUpdater.scaleFontDefault(2);
        preferredSize = new Dimension(size, size);
    }

    private static Icon loadHelpIcon(final int size) {
        // The UIManager icon ignores the size argument, and the cast yields null if that key has
        // no value.
        return JtsIniFile.isOverrideEnabled() ?
                (Icon)UIManager.get("ModerninfoIcon") :
                new BasicImageIcon("small_help", CommonImages.plainLoader, size).getNormalIcon();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (hoverListener.isHovered()) {
            Color startColor = UIManager.getColor("SmallToolBarButton.lightest");
            Color endColor = UIManager.getColor("SmallToolBarButton.darkest");
            // The gradient runs top to bottom and is set only when both colors exist; otherwise
            // the painter gets the Graphics with its paint unchanged.
            if (startColor != null) {
                if (endColor != null) {
                    ((Graphics2D)g).setPaint(new GradientPaint(0, 0, startColor, 0, getHeight(), endColor));
                }
            }
            MnemonicTextPainter.paintBackground(g, 0, 0, getWidth(), getHeight());
        }

        // Runs after the background so the icon is drawn on top of it.
        super.paintComponent(g);
    }

    /**
     * Reflection to show tooltip immediately without waiting for the
     * initial delay to expire. Remark: 'showImmediately' is already
     * an existing field in ToolTipManager.
     * 
     */
    public static void showTooltipImmediately(MouseEvent event) {
        try {
            Field f = ToolTipManager.sharedInstance().getClass().getDeclaredField("showImmediately"); 
            f.setAccessible(true);
            // Calling mouseMoved right after the flag is set makes the manager act on this event
            // straight away.
            f.set(ToolTipManager.sharedInstance(), Boolean.TRUE); 
            ToolTipManager.sharedInstance().mouseMoved(event);
        }
        catch (Exception ex) {
            Log2.error(ex);
        }
    }
    
    /**
     * Dismiss tooltip.
     */
    public static void hideToolTip() {   	
    	// Skips the reflective call, and its possible logging, when no tooltip is up.
    	if (! isTooltipShowing())
    		return;

        try {
            Method hidetip = ToolTipManager.sharedInstance().getClass().getDeclaredMethod("hideTipWindow");
            hidetip.setAccessible(true);
            hidetip.invoke(ToolTipManager.sharedInstance());
        }
        catch (Exception ex) {
            Log2.log("TooltipUpdateKit.hideToolTip exception - " + ex.getMessage());
        }
    }
    
    /**
     * Check if current tooltip is visible.
     * 
     * @return True if current tooltip is visible.
     */
    public static boolean isTooltipShowing() {
        // While the server state is active this reports false, so hideToolTip does nothing then.
        if (ServerState.getInstance().isActive()) {
            return false;
        }
    	boolean showing = false;
        try {
            Field f = ToolTipManager.sharedInstance().getClass().getDeclaredField("tipShowing"); 
            f.setAccessible(true);
            showing = f.getBoolean(ToolTipManager.sharedInstance());
        }
        catch (Exception ex) {
            Log2.log("updateTooltip exception - " + ex);
        }
        return showing;
    }
}
