package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

/** Relative text sizes of the modern layout. */
public enum ModernFontSizeSelection {
    EXTRA_SMALL(0.75f), SMALL(0.85f), BASE_FONT(1.0f);

    private final float factor;

    ModernFontSizeSelection(float factor) {
        this.factor = factor;
    }

    /** E.g. a 20 pt font at SMALL gives 17 pt. */
    public static Font getScaledFont(Font font, ModernFontSizeSelection selection) {
        return font.deriveFont(Math.round(font.getSize2D() * selection.factor) * 1.0f);
    }
}
