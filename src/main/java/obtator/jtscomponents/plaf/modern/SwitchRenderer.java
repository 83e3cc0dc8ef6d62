/*
 * Holds the on and off labels of an AbstractOnOffCheckBox and derives the switch's size from the
 * owner's font. Its static helpers share the drawing steps: gradient stops, track fill and border,
 * and label centring.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/** Sizes and shared drawing steps of the on/off switch of an AbstractOnOffCheckBox. */
class SwitchRenderer {
    private final AbstractOnOffCheckBox owner;
    final String onLabel;
    final String offLabel;
    /**
     * Null until set, and then getSwitchWidth measures with the owner's font.
     */
    Font labelFont;

    SwitchRenderer(AbstractOnOffCheckBox owner, String onLabel, String offLabel) {
        this.owner = owner;
        this.onLabel = onLabel;
        this.offLabel = offLabel;
    }

    Font getBaseFont() {
        return owner.getFont();
    }

    /**
     * At least 16 pixels, or 6 more than the font size: 10 pt gives 16, 12 pt gives 18.
     */
    int getSwitchHeight() {
        return Math.max(16, getBaseFont().getSize() + 6);
    }

    /** Twice the height, or wide enough for the longer label beside the knob. */
    int getSwitchWidth(int height) {
        // With height 18 and labels 40 and 30 pixels wide, the width is max(36, 40 + 18 + 9) = 67.
        int width = 2 * height;
        if (hasLabels(this)) {
            Font font = labelFont != null ? labelFont : getBaseFont();
            FontMetrics metrics = owner.getFontMetrics(font);
            width = Math.max(width, Math.max(metrics.stringWidth(onLabel), metrics.stringWidth(offLabel)) + height + height / 2);
        }
        return width;
    }

    /**
     * Both labels must be non-empty; a single label counts as none, and the width then stays twice
     * the height.
     */
    static boolean hasLabels(SwitchRenderer renderer) {
        return renderer.onLabel != null && !renderer.onLabel.isEmpty() && renderer.offLabel != null
                && !renderer.offLabel.isEmpty();
    }

    static AbstractOnOffCheckBox getOptions(SwitchRenderer renderer) {
        return renderer.owner;
    }

    static float[] trackFractions() {
        return new float[]{0f, 0.45f, 0.55f, 1f};
    }

    static float[] knobFractions() {
        return new float[]{0f, 0.75f, 0.9f, 1f};
    }

    static float[] shadowFractions() {
        return new float[]{0f, 1f};
    }

    static Color[] shadowColors() {
        return new Color[]{new Color(0, 0, 0, 90), new Color(0, 0, 0, 0)};
    }

    /**
     * An arc equal to the height rounds the track's ends into semicircles.
     */
    static void fillTrack(Graphics2D g2, int x, int y, int width, int height) {
        g2.fillRoundRect(x, y, width, height, height, height);
    }

    static void drawTrackBorder(Graphics2D g2, int x, int y, int width, int height) {
        g2.setColor(new Color(0, 0, 0, 60));
        // Drawing one pixel smaller keeps the right and bottom edges of the outline inside the
        // filled track.
        g2.drawRoundRect(x, y, width - 1, height - 1, height, height);
    }

    /** Draws the text centred in the given box. */
    static void drawLabel(Graphics2D g2, int x, int y, int width, int height, String text, Font font) {
        FontMetrics metrics = g2.getFontMetrics(font);
        // With a 67-pixel box and 40-pixel text, the text starts 13 pixels in, and the baseline
        // sits the ascent below the vertically centred line box.
        int textX = x + (width - metrics.stringWidth(text)) / 2;
        int textY = y + (height - metrics.getHeight()) / 2 + metrics.getAscent();
        g2.drawString(text, textX, textY);
    }
}
