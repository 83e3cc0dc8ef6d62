/*
 * Icon that paints an on/off switch: a vertically shaded track, optional on and off labels, and a
 * round knob with an optional shadow. The constructor fixes size, width, gap, font and colors from
 * the owning SwitchRenderer, the state and the color schema, while the labels and the reverse
 * option are read from the owner at each paint. paintIcon saves the hints, color and font it
 * changes, paints track, labels and knob in that order so the knob covers the labels, and restores
 * them. The knob sits left, centered or right according to the state's position, mirrored when the
 * owner's options reverse on and off.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.SwingConstants;

class SwitchIcon implements Icon {

    private Font font;
    private final int size;
    private final int width;
    private final int gap;
    private final AbstractOnOffCheckBox.State state;
    private final boolean drawPointerShadow;
    /**
     * Four stops each; LinearGradientPaint and RadialGradientPaint throw IllegalArgumentException
     * when the color array length differs from the fractions array.
     */
    private final Color[] knobColors;
    private final Color[] trackColors;    
    final SwitchRenderer owner;
    private final Color textColor;
    
    public SwitchIcon(SwitchRenderer owner, AbstractOnOffCheckBox.State state, AbstractOnOffCheckBox.Schema colorSchema) {
        this.owner = owner;
        size = owner.getSwitchHeight();
        // Without an explicit label font the base size is scaled by 0.9 and 0.7647059, so a
        // 17-point base gives about 11.7 points.
        font = owner.labelFont == null ? owner.getBaseFont().deriveFont(owner.getBaseFont().getSize() * 0.9F * 0.7647059F) : owner.labelFont;
        width = owner.getSwitchWidth(size);
        // Integer division: a 21-pixel switch gets a 3-pixel gap, the horizontal shift of the
        // knob's shadow.
        gap = size / 7;
        this.state = state;
        final Color borderColor = state.colorSelectorBorder(colorSchema);
        knobColors = new Color[] {colorSchema.colorSelector(), colorSchema.colorSelector(), borderColor, borderColor};
        trackColors = new Color[] {this.state.colorBgUpper(colorSchema), this.state.colorBgUpper(colorSchema), 
                                this.state.colorBgLower(colorSchema), this.state.colorBgLower(colorSchema)};
        drawPointerShadow = colorSchema.drawPointershadow();
        textColor = colorSchema.colorText();
    }
    
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        // The caller's Graphics is shared, so every setting changed here is saved and put back at
        // the end.
        final Object oldAntialias = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        final Object oldTextAntialias = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        final Color oldColor = g2.getColor();
        final Font oldFont = g2.getFont();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB);
        // paint track
        paintTrack(g2);
        // draw labels
        g.setColor(textColor);
        g2.setFont(font);
        // Labels are drawn only when the owner has labels and the state asks for them; on and off
        // can both be drawn.
        if (state.drawOn() && SwitchRenderer.hasLabels(owner)) {
            // For a 60×21 icon this passes 21, 0, 32, 21, while the off label below gets 0, 0, 39,
            // 21.
            SwitchRenderer.drawLabel(g2, size, 0, width - size - size / 3, size, owner.onLabel, font);
        }
        if (state.drawOff() && SwitchRenderer.hasLabels(owner)) {
            SwitchRenderer.drawLabel(g2, 0, 0, width - size, size, owner.offLabel, font);
        }
        // paint knob
        final int knobTravel = width - size - gap;
        int knobLeftOffset;
        final int knobOffset = getKnobOffset();
        if (knobOffset == SwingConstants.RIGHT) {
            knobLeftOffset = knobTravel;
        } else if (knobOffset == SwingConstants.CENTER) {
            knobLeftOffset = knobTravel / 2;
        } else {
            knobLeftOffset = 0;
        }
        paintKnob(g2, knobLeftOffset);
        // restore settings
        g2.setFont(oldFont);
        g2.setColor(oldColor);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldTextAntialias);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
    }

    private int getKnobOffset() {
        int position = state.switchPosition();
        // reversed switches swap positions RIGHT and LEFT
        if (SwitchRenderer.getOptions(owner).reverseOnOffPosition()) {
            if (position == SwingConstants.RIGHT) {
                position = SwingConstants.LEFT;
            } else if (position == SwingConstants.LEFT) {
                position = SwingConstants.RIGHT;
            }
        }
        return position;
    }

    private void paintTrack(Graphics2D g2) {
        g2.setPaint(new LinearGradientPaint(0, 0, 0, size, SwitchRenderer.trackFractions(), trackColors));
        SwitchRenderer.fillTrack(g2, 0, 0, width, size);
        SwitchRenderer.drawTrackBorder(g2, 0, 0, width, size);
    }
    
    private void paintKnob(Graphics2D g2, int x) {
        if (drawPointerShadow) {
            // The shadow is a circle the same size shifted right by gap and painted first, so the
            // knob drawn next covers all but its right edge.
            RadialGradientPaint shadowPaint = new RadialGradientPaint(x + gap
                            + size / 2,//center
                            size / 2,
                            size / 2,
                            SwitchRenderer.shadowFractions(),//fractions
                            SwitchRenderer.shadowColors());//colors
            g2.setPaint(shadowPaint);
            g2.fillOval(x + gap, 0, size, size);
        }
        // The gradient is centered in the knob circle with a radius of half the size, so its stops
        // span the whole knob.
        RadialGradientPaint p = new RadialGradientPaint(x + size / 2,//center
                        size / 2,
                        size / 2,
                        SwitchRenderer.knobFractions(),//fractions
                        knobColors);//colors
        g2.setPaint(p);
        g2.fillOval(x, 0, size, size);
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return size;
    }

}
