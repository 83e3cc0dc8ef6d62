package obtator.jtscomponents.effect;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import obtator.jtscomponents.plaf.Theme;
import obtator.jutils.StringUtils;

/**
 * Focus effect that paints a blurred glow around the target component.
 */
public class GlowFocusEffect extends FocusEffect
{
    /**
     * A client property using {@link JComponent#putClientProperty(Object,
     * Object)} to disable the focus glow. When the property is absent or the
     * value is <code>Boolean.FALSE</code> the focus glow is enabled.
     */
    public static final String DISABLE_FOCUS_GLOW_KEY =
            "DISABLE_FOCUS_GLOW";

    /**
     * A client property using {@link JComponent#putClientProperty(Object,
     * Object)} to disable the blur. When the property is present and the value
     * is <code>Boolean.TRUE</code> the blur is disabled.
     */
    public static final String DISABLE_BLUR_KEY = "DISABLE_BLUR";

    /**
     * The glow is placed 100 layers above the target's layer.
     */
    public static final int LAYER_OFFSET = 100;

    private static final EffectRenderer DEFAULT_RENDERER = ComponentPainter.INSTANCE;

    /**
     * The glow extends 25 px beyond the target on every side. setSize adds 50 and setLocation
     * subtracts 25. For example, a target of 120 x 30 at (40, 60) gives an effect of 170 x 80 at
     * (15, 35).
     */
    private static final int SHADOW_OFFSET = 25;

    /**
     * 256 entries, one for each 8-bit channel value.
     */
    private static final int LUT_SIZE = 1 << 8;

    private final BoxBlurFilter innerBlur;
    private final BoxBlurFilter outerBlur;
    /**
     * Four tables for red, green, blue and alpha. The color tables are constant, so every pixel
     * the lookup keeps takes the glow color.
     */
    private final short[][] lookupTable = new short[4][];
    /**
     * Tables for colors given by the "FloatingFocus.color" client property. Each one is built once
     * per distinct color and kept for the life of the effect.
     */
    private final Map<Color,short[][]> colorTables =
            new HashMap<Color,short[][]>();
    /**
     * The rendered glow. It is cleared on detach, updateBounds and resize so it is rebuilt at the
     * new size.
     */
    private BufferedImage buffer = null;

    /**
     * Creates a new Floating Focus Effect object, prepared for use by a call
     * to {@link #attach(Component comp)}
     *
     * @param color
     *            the color of the glow
     * @param innerIterations
     *            iterations of the first blur
     * @param innerHRadius
     *            horizontal radius of the first blur
     * @param innerVRadius
     *            vertical radius of the first blur
     * @param outerIterations
     *            iterations of the second blur
     * @param outerHRadius
     *            horizontal radius of the second blur
     * @param outerVRadius
     *            vertical radius of the second blur
     */
    public GlowFocusEffect(final Color color,
            final int innerIterations, final int innerHRadius,
            final int innerVRadius, final int outerIterations,
            final int outerHRadius, final int outerVRadius)
    {
        super(LAYER_OFFSET);
        final boolean active = FocusEffects.isActive();
        fillLookupTable(color, lookupTable);
        innerBlur = new BoxBlurFilter(innerIterations, innerHRadius,
                innerVRadius);
        outerBlur = new BoxBlurFilter(outerIterations, outerHRadius,
                outerVRadius);
        setPadding(0,0,0,0);
        setEnabled(false);
        if (StringUtils.getStrings() == null) {
            FocusEffects.setSuppressed(!active);
        }
    }

    /**
     * Creates a new Floating Focus Effect object with the focus color of
     * the given theme.
     *
     * @param theme
     *            the theme supplying the color of the glow
     * @param innerIterations
     *            iterations of the first blur
     * @param innerHRadius
     *            horizontal radius of the first blur
     * @param innerVRadius
     *            vertical radius of the first blur
     * @param outerIterations
     *            iterations of the second blur
     * @param outerHRadius
     *            horizontal radius of the second blur
     * @param outerVRadius
     *            vertical radius of the second blur
     */
    public GlowFocusEffect(final Theme theme,
            final int innerIterations, final int innerHRadius, final int innerVRadius,
            final int outerIterations, final int outerHRadius, final int outerVRadius)
    {
        this(theme.getPalette().getFocusColor(), innerIterations, innerHRadius, innerVRadius, outerIterations,
                outerHRadius, outerVRadius);
    }

    private void fillLookupTable(final Color color, final short[][] lookupTable)
    {
        final boolean suppressed = FocusEffects.isSuppressed();
        lookupTable[0] = new short[LUT_SIZE];
        lookupTable[1] = new short[LUT_SIZE];
        lookupTable[2] = new short[LUT_SIZE];
        lookupTable[3] = new short[LUT_SIZE];
        for (int i = 0; i < LUT_SIZE; i++)
        {
            lookupTable[0][i] = (short) color.getRed();
            lookupTable[1][i] = (short) color.getGreen();
            lookupTable[2][i] = (short) color.getBlue();
            // Any non-transparent pixel becomes fully opaque
            lookupTable[3][i] = (short) (suppressed ? i : (i == 0 ? 0 : 255));
            if (suppressed) {
                break;
            }
        }
    }

    @Override
    public void detach() {
        // Drops the cached image so it is not reused for the next target.
        buffer = null;
        super.detach();
    }

    @Override
    public void updateBounds() {
        buffer = null;
        super.updateBounds();
    }

    @Override
    protected void paintRenderer(final Graphics g)
    {
        // Shifts the renderer into the enlarged effect so its foreground lands exactly over the
        // target. The shift is undone because the same Graphics is passed on to paintEffect.
        g.translate(SHADOW_OFFSET, SHADOW_OFFSET);
        super.paintRenderer(g);
        g.translate(-SHADOW_OFFSET, -SHADOW_OFFSET);
    }

    @Override
    protected void paintEffect(final Graphics2D g)
    {
        final boolean suppressed = FocusEffects.isSuppressed();
        final boolean glowEnabled = isFocusGlowEnabled(getTarget());
        short[][] colorTable = lookupTable;

        if (!suppressed) {
            if (!glowEnabled)
                return;

            if (!getTarget().isEnabled())
                return;

            if (!getTarget().isFocusable())
                return;

            // Don't paint the effect on a component marked NOT to paint when focused.
            if (getTarget() instanceof AbstractButton) {
                if (!((AbstractButton) getTarget()).isFocusPainted())
                    return;
            }

            // An opaque target can reuse the cached image
            if (buffer != null && getTarget().isOpaque()) {
                // Non-opaque targets skip this and are rendered again on every paint.
                g.drawImage(buffer, 0, 0, getWidth(), getHeight(), 0, 0, getWidth(), getHeight(), null);
                return;
            }

            // Explicit coloring of the target
            if (getTarget() instanceof JComponent) {
                final Color c = (Color) ((JComponent) getTarget()).getClientProperty("FloatingFocus.color");
                if (c != null) {
                    colorTable = colorTables.get(c);
                    if (colorTable == null) {
                        colorTable = new short[4][];
                        fillLookupTable(c, colorTable);
                        colorTables.put(c, colorTable);
                    }
                    // A fresh image the size of the effect, including the 25 px margin on each
                    // side.
                    buffer = getGraphicsConfiguration().createCompatibleImage(
                            getWidth(), getHeight(), Transparency.TRANSLUCENT);
                } else {
                    buffer = getGraphicsConfiguration().createCompatibleImage(
                            getWidth(), getHeight(), Transparency.TRANSLUCENT);
                }
            } else {
                buffer = getGraphicsConfiguration().createCompatibleImage(
                        getWidth(), getHeight(), Transparency.TRANSLUCENT);
            }
        }

        /*
         * Fill off-screen buffer
         */
        final Graphics2D bufferGraphics = buffer.createGraphics();
        if (!suppressed) {
            bufferGraphics.setFont(getTarget() != null ? getTarget()
                    .getFont() : getFont());
        } else {
            bufferGraphics.setFont(getFont());
        }
        bufferGraphics.clipRect(0, 0, buffer.getWidth(),
                buffer.getHeight());
        // Leaves the 25 px margin free so the blur can spread outward around the target.
        bufferGraphics.translate(SHADOW_OFFSET, SHADOW_OFFSET);
        if (suppressed) {
            getRenderer().paint(bufferGraphics, getTarget());
        } else if (getRenderer() != null) {
            getRenderer().paint(bufferGraphics, getTarget());
        } else {
            // ComponentPainter.INSTANCE is used when no renderer was set.
            DEFAULT_RENDERER.paint(bufferGraphics, getTarget());
        }
        bufferGraphics.dispose();

        final boolean blurDisabled = isBlurDisabled(getTarget());
        if (suppressed) {
            return;
        }

        /*
         * ...and apply blur (unless disabled)
         */
        if (!blurDisabled) {
            final BufferedImage intermediate = getGraphicsConfiguration()
                    .createCompatibleImage(getWidth(), getHeight(),
                            Transparency.TRANSLUCENT);
            // Pipeline: the inner blur softens the rendered target. The lookup then turns every
            // non-transparent pixel into the glow color at full alpha. The outer blur fades that
            // shape into a soft edge.
            innerBlur.filter(buffer, intermediate);
            final LookupOp op = new LookupOp(new ShortLookupTable(0,
                    colorTable), null);
            op.filter(intermediate, intermediate);
            outerBlur.filter(intermediate, intermediate);

            // Must run while buffer still holds the unblurred image, which serves as the mask.
            eraseDisplacedColor(intermediate);

            // The finished glow replaces the cached image and is reused on the next paint of an
            // opaque target.
            buffer = intermediate;
        }

        // With blur disabled, the plain rendered target is drawn as is.
        g.drawImage(buffer, 0, 0, getWidth(), getHeight(), /* Src*/ 0, 0, getWidth(), getHeight(),/*Dst*/ null);
    }

    private boolean isBlurDisabled(final Component c)
        {
            final boolean isJComponent = c instanceof JComponent;
            if (!FocusEffects.isSuppressed()) {
                if (isJComponent) {
                    final Boolean result = (Boolean) ((JComponent)c)
                        .getClientProperty(DISABLE_BLUR_KEY);
                    // Blur stays on unless the property is Boolean.TRUE. A non-Boolean value
                    // throws ClassCastException.
                    return null != result ? result : false;
                }
                return false;
            }
            return isJComponent;
        }

    private boolean isFocusGlowEnabled(final Component component) {
        final boolean isJComponent = component instanceof JComponent;

        if (FocusEffects.isActive()) {
            if (isJComponent) {
                final Boolean disableGlow = (Boolean) ((JComponent) component)
                        .getClientProperty(GlowFocusEffect.DISABLE_FOCUS_GLOW_KEY);
                // The glow is on unless the property is Boolean.TRUE. Non-JComponent targets
                // always glow.
                return null == disableGlow || !disableGlow;
            }
            return true;
        }

        return isJComponent;
    }

    /**
     * Removes the glow from the area covered by the unblurred image.
     */
    private void eraseDisplacedColor(final BufferedImage intermediate)
    {
        final Graphics2D imageGraphics = intermediate.createGraphics();
        // DstOut removes the glow wherever the unblurred image has alpha, so the glow shows only
        // around the target, not over it.
        imageGraphics.setComposite(AlphaComposite.DstOut);
        imageGraphics.drawImage(buffer, 0, 0, getWidth(), getHeight(), /*Src*/0, 0,
                getWidth(), getHeight(), /*Dst*/null);
        imageGraphics.dispose();
    }

    /**
     * Sets the size of this component to the given values plus the shadow
     * offset on each side
     *
     * @param aWidth
     *            the width
     * @param aHeight
     *            the height
     */
    @Override
    public void setSize(final int aWidth, final int aHeight)
    {
        // The sizes FocusEffect computes for the target arrive here, so each gains 50 px in both
        // dimensions.
        super.setSize(aWidth + SHADOW_OFFSET * 2, aHeight + SHADOW_OFFSET * 2);
    }

    /**
     * Sets the location of this component to the given values minus the
     * shadow offset
     *
     * @param px
     *            the x-coordinate of the new location's top-left corner in
     *            the parent's coordinate space
     * @param py
     *            the y-coordinate of the new location's top-left corner in
     *            the parent's coordinate space
     */
    @Override
    public void setLocation(final int px, final int py)
    {
        super.setLocation(px - SHADOW_OFFSET, py - SHADOW_OFFSET);
    }

    /*
     * Flushes the off-screen buffer after any size change.
     */
    @Override
    public void resizeToTarget(final ComponentEvent aEvent)
    {
        // A resize makes the cached image the wrong size, so it is dropped before the new size is
        // set.
        buffer = null;
        super.resizeToTarget(aEvent);
    }

}
