/*
 * Swing button UI delegate on top of the Metal look that paints rounded buttons itself. installUI
 * registers the shared focus listener and a focus-effect renderer unless the suppress property is
 * set, calls the subclass hook installEffects, makes the button non-opaque, swaps the plain
 * default background for the secondary one and caches whether the dark theme is active;
 * uninstallUI undoes the listener, opacity and border. update reads the "ButtonSize" and
 * "ButtonStyle" client properties, paints the disabled, gradient, rollover and pressed layers in
 * that order, then calls paint, which calls back into paintText and paintButtonPressed.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalButtonUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.FocusEffects;
import obtator.jtscomponents.effect.GlowFocusEffect;
import obtator.jtscomponents.plaf.MnemonicTextPainter;
import obtator.jtscomponents.plaf.SwitchOffsetAware;
import obtator.jtscomponents.plaf.ThemeSettings;

public abstract class AbstractModernRoundedButtonUI extends MetalButtonUI implements DontObfuscate
{
    /**
     * Read once in installUI from the theme setting; paintText uses it so disabled text is faded
     * only in the dark theme.
     */
    private boolean m_darkTheme;

    /**
     * Sets up the focus effect, makes the button transparent and replaces the default background.
     * @param c
     */
    @Override
    public void installUI(JComponent c)
    {
        // The superclass installs the look-and-feel defaults first, so the background compared
        // below is the one they set.
        super.installUI(c);
        if (shouldShowFocusEffect(c))
        {
            c.addFocusListener(FocusEffects.getInstance());
            c.putClientProperty(GlowFocusEffect.DISABLE_BLUR_KEY, true);
            FocusEffects.setRenderer(c, new ButtonFocusEffectRenderer(this, c));
        }
        installEffects(c);
        // update paints only a rounded shape, so the button must not claim to fill its whole
        // rectangle; the parent shows through at the corners.
        c.setOpaque(false);
        // Only a button still on the default background is switched; a color set on the button
        // beforehand is kept.
        if (c.getBackground().equals(UIManager.getColor("ModernButtonDefault.background")))
        {
            c.setBackground(UIManager.getColor("ModernsecondaryButton.background"));
        }
        ButtonPainter.configure(c);
        m_darkTheme = "dark".equals(ThemeSettings.getTheme());
    }
    
    protected boolean shouldShowFocusEffect(JComponent c) {
        // Any non-null value suppresses the effect, including Boolean.FALSE.
        return c.getClientProperty(FocusEffects.SUPPRESS_FOCUS_EFFECT_KEY) == null;
    }
    
    @Override
    public void uninstallUI(JComponent c)
    {
        super.uninstallUI(c);
        // Removed even when installUI skipped adding it; removing a listener that was never added
        // does nothing in AWT.
        c.removeFocusListener(FocusEffects.getInstance());
        c.setOpaque(true);
        c.setBorder(UIManager.getBorder("Button.border"));
        uninstallEffects(c);
    }
    
    public abstract void installEffects(JComponent c);

    public abstract void uninstallEffects(JComponent c);

    /**
     * Paints the gradient background and the button border.
     * @param g
     * @param c
     */
    @Override
    public void update(Graphics g, JComponent c)
    {
        // Requires an AbstractButton and a Graphics2D, and the "ButtonStyle" property must be set,
        // since style is dereferenced on the enabled path and for selected or pressed buttons.
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        Graphics2D g2 = (Graphics2D) g;
        // get the default button color and adjust it
        Color defaultColor = c.getBackground();
        ModernUIUtils.ButtonSize size = (ModernUIUtils.ButtonSize) c.getClientProperty("ButtonSize");
        
        ModernUIUtils.ButtonStyle style = (ModernUIUtils.ButtonStyle) c.getClientProperty("ButtonStyle");
        // The shape is drawn at the size minus this value, so a 100×30 button with the default
        // width of 1 gets a 99×29 rounded rectangle.
        int borderWidth = getBorderWidth();
        if (!c.isEnabled()) {
            // A per-button disabled color wins; otherwise the background is adjusted to 40%
            // opacity.
            Color disabledBackground = (Color) c.getClientProperty("ModerndisabledButton.background");
            if (disabledBackground == null) {
                disabledBackground = ModernColorAdjustment.adjustColor(defaultColor, ModernColorAdjustment.OPACITY_40);
            }
            g2.setColor(disabledBackground);
            ButtonPainter.paintRoundRect( g2, 0,0,c.getWidth()-borderWidth,c.getHeight()-borderWidth,c,size);
        } else {
            // A selected color replaces defaultColor for the fill and also for the darker outline
            // painted further down.
            if (model.isSelected()) {
                Color selectedColor = (Color) c.getClientProperty("ModernselectedButton.background");
                if (selectedColor != null) {
                    defaultColor = selectedColor;
                }
            }
            // When a rollover extra color is set, the normal fill uses defaultColor at both
            // gradient ends, so it is flat, and the rollover highlight starts from the extra
            // color.
            Color extra = (Color) c.getClientProperty("ModernButton.rolloverExtra.background");
            if (b.isContentAreaFilled()) {
                if (style.renderDefaultBackground()) {
                    Color lowerColor = extra == null
                            ? ModernColorAdjustment.adjustColor(defaultColor, ModernColorAdjustment.LIGHTEN_20)
                            : defaultColor;
                    // paintGradientBackground only sets the paint, which the next call uses for
                    // the shape; its bottom-color parameter is painted at the top, so lowerColor
                    // sits at y 0 and defaultColor at 20% of the height.
                    paintGradientBackground(c, g2, defaultColor, lowerColor);
                    ButtonPainter.paintRoundRect( g2, 0,0,c.getWidth()-borderWidth,c.getHeight()-borderWidth,c,size);
                }
            }
            if (model.isRollover()) {
                // Start is the base lightened by 10 and end is start lightened by 20 more; end is
                // placed at the top, so the highlight is lightest at the top edge.
                if (style.hoverOverOrPressedHighlight() ) {
                    if (extra == null) {
                        extra = defaultColor;
                    }
                    Color startGradient = ModernColorAdjustment.adjustColor(extra, ModernColorAdjustment.LIGHTEN_10);
                    Color endGradient = ModernColorAdjustment.adjustColor(startGradient, ModernColorAdjustment.LIGHTEN_20);
                    paintGradientBackground(c, g2, startGradient, endGradient);
                    ButtonPainter.paintRoundRect( g2, 0,0,c.getWidth()-borderWidth,c.getHeight()-borderWidth,c,size);
                }
            }
        }
        // Styles that switch the text color on hover show the pressed state only through
        // paintText; others get the pressed ring and then a 2-pixel outline in defaultColor
        // darkened by 20, which stays the stroke for the rest of this paint.
        if (model.isSelected() || model.isPressed()) {
            if (style.switchTextColorOnHover()) {
                // no change for text only btn
            } else {
                paintButtonPressed(g, b);
                g2.setColor(ModernColorAdjustment.adjustColor(defaultColor, ModernColorAdjustment.DARKEN_20));
                ((Graphics2D) g).setStroke(new BasicStroke(2f));
                ButtonPainter.paintRoundRect( g2, 0,0,c.getWidth()-borderWidth,c.getHeight()-borderWidth,c,size);
            }
        }
        // Set before paint so the text drawn by paintText is LCD-antialiased.
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        paint(g2, c);
    }

    /**
     * Sets a vertical gradient paint from {@code b} at the top to {@code t} at 20% of the button height.
     */
    private void paintGradientBackground(JComponent c, Graphics2D g2, Color t, Color b)
    {
        Rectangle btnBounds = c.getBounds();
        // Integer math: a 30-pixel-high button gives 6, so the color change happens within the top
        // 6 pixels and GradientPaint holds the end color below that.
        int h = c.getHeight() * 20 / 100;
        // Both points share one x, so the gradient is purely vertical and the x value does not
        // change the result.
        GradientPaint gradient = new GradientPaint(btnBounds.x, 0, b, btnBounds.x, h, t);
        g2.setPaint(gradient);
    }

    /**
     * Paints the text in a color chosen from the enabled state, the button style
     * and the rollover and pressed state.
     */
    @Override
    protected void paintText(Graphics g, AbstractButton b, Rectangle rect, String text)
    {
        ModernUIUtils.ButtonStyle style = (ModernUIUtils.ButtonStyle) b.getClientProperty("ButtonStyle");
        // Disabled text: in the dark theme the foreground is faded to 40% opacity; in the light
        // theme it is used unchanged.
        if (!b.isEnabled()) {
            paintLabel(g, b, rect, text, m_darkTheme
                    ? ModernColorAdjustment.adjustColor(b.getForeground(), ModernColorAdjustment.OPACITY_40)
                    : b.getForeground());
            return;
        }
        // Hover-switching styles pick the color from rollover, pressed and textOnly: a hovered
        // text-only button keeps its foreground, a hovered other one uses the primary text color,
        // pressed while hovered uses the darkened gray, and a non-hovered, non-pressed button uses
        // plain gray.
        if (style.switchTextColorOnHover()) {
            Color disabledGray = UIManager.getColor("ModerngrayText.foreground04");
            ButtonModel model = b.getModel();
            if (model.isRollover() && !model.isPressed() && !style.textOnly()) {
                paintLabel(g, b, rect, text, UIManager.getColor("ModernprimaryText.foreground"));
            } else if (model.isRollover() && !model.isPressed() && style.textOnly()) {
                paintLabel(g, b, rect, text, b.getForeground());
            } else if (model.isRollover() && model.isPressed() && !style.textOnly()) {
                paintLabel(g, b, rect, text,
                        ModernColorAdjustment.adjustColor(disabledGray, ModernColorAdjustment.DARKEN_20));
            } else if (model.isPressed() && style.textOnly()) {
                paintLabel(g, b, rect, text, b.getForeground());
            } else {
                paintLabel(g, b, rect, text, disabledGray);
            }
        } else {
            paintLabel(g, b, rect, text, b.getForeground());
        }
    }

    private void paintLabel(Graphics g, AbstractButton b, Rectangle rect, String str,
            Color color)
    {
        // The baseline is the top of the text rectangle plus the font ascent;
        // getDisplayedMnemonicIndex returns -1 when no character is underlined.
        FontMetrics metrics = b.getFontMetrics(g.getFont());
        int mnemonicIndex = b.getDisplayedMnemonicIndex();
        g.setColor(color);
        MnemonicTextPainter.drawStringUnderlineCharAt(g, str, mnemonicIndex,
                rect.x, rect.y + metrics.getAscent());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect,
            Rectangle iconRect)
    {
        // focus is not painted
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b)
    {
        ModernUIUtils.ButtonStyle style = (ModernUIUtils.ButtonStyle) b.getClientProperty("ButtonStyle");
        // The ring is drawn only for highlighting styles with a filled content area; its color
        // comes from the background, not from the selected color used in update.
        if (!style.hoverOverOrPressedHighlight()) {
            return;
        }
        if (!b.isContentAreaFilled()) {
            return;
        }
        ((Graphics2D) g).setStroke(new BasicStroke(2f));
        Color color = b.getBackground();
        g.setColor(ModernColorAdjustment.adjustColor(color, ModernColorAdjustment.DARKEN_20));
        ModernUIUtils.ButtonSize size = (ModernUIUtils.ButtonSize) b.getClientProperty("ButtonSize");
        ButtonPainter.paintRoundRect( g, 0,0,b.getWidth()-getBorderWidth(),b.getHeight()-getBorderWidth(),b,size);
    }

    /**
     * Amount subtracted from the component size when painting the button shape.
     * @return int
     */
    protected int getBorderWidth() {
        // Subclasses override this to change how much is taken off the width and height of every
        // painted shape.
        return 1;
    }

    public static int getSwitchOffset(Component comp) {
        // Returns the index reported by a SwitchOffsetAware component and 0 for any other
        // component.
        return comp instanceof SwitchOffsetAware ? ((SwitchOffsetAware)comp).getIndex(): 0;
    }
}
