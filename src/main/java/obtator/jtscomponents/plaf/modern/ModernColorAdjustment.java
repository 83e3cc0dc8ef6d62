package obtator.jtscomponents.plaf.modern;

import java.awt.Color;

/** Colour steps of the modern buttons: lighten or darken by a share, or set the opacity. */
public enum ModernColorAdjustment {
    LIGHTEN_10, LIGHTEN_20, DARKEN_20, OPACITY_40;

    /** E.g. LIGHTEN_20 moves each channel 20% of the way to 255; OPACITY_40 sets alpha to 102. */
    public static Color adjustColor(Color color, ModernColorAdjustment adjustment) {
        switch (adjustment) {
            case LIGHTEN_10:
                return mix(color, 255, 0.10);
            case LIGHTEN_20:
                return mix(color, 255, 0.20);
            case DARKEN_20:
                return mix(color, 0, 0.20);
            default:
                return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(255 * 0.4f));
        }
    }

    private static Color mix(Color color, int target, double share) {
        return new Color(mix(color.getRed(), target, share), mix(color.getGreen(), target, share),
                mix(color.getBlue(), target, share), color.getAlpha());
    }

    private static int mix(int channel, int target, double share) {
        return (int) Math.round(channel + (target - channel) * share);
    }
}
