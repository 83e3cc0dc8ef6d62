/*
 * Supplies the modern palette's tones from one dark-or-light flag fixed at construction: every
 * getter picks the first of two RGB values for dark and the second for light. The accent getTone3
 * matches the switch Schema's on-state upper colour, 0x3D9BE0 dark and 0x067BC4 light.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;

import obtator.jtscomponents.plaf.BaseColorScheme;

/** The tones of the modern palettes, dark or light. */
public class ModernColors extends BaseColorScheme {
    private final boolean dark;

    public ModernColors(boolean dark) {
        this.dark = dark;
    }

    /**
     * The one-argument Color constructor reads only the low 24 bits, so every tone is fully opaque
     * and each call builds a new object.
     */
    private Color pick(int darkRgb, int lightRgb) {
        return new Color(dark ? darkRgb : lightRgb);
    }

    @Override
    public Color getTone1() {
        return pick(0x1E1E1E, 0xFFFFFF);
    }

    @Override
    public Color getTone2() {
        return pick(0x2D2D2D, 0xF2F2F2);
    }

    @Override
    public Color getTone3() {
        return pick(0x3D9BE0, 0x067BC4);
    }

    @Override
    public Color getTone4() {
        return pick(0x555555, 0xBBBBBB);
    }

    @Override
    public Color getRedTone() {
        return pick(0xE04848, 0xD32F2F);
    }

    @Override
    public Color getYellowTone() {
        return pick(0xE0C040, 0xFFD740);
    }

    @Override
    public Color getLightGrayTone() {
        return pick(0x444444, 0xD7D7D7);
    }

    @Override
    public Color getPaleTone() {
        return pick(0x262626, 0xFAFAFA);
    }

    @Override
    public boolean isGradient() {
        // Returns true in both modes.
        return true;
    }

    @Override
    public Color getAltTone0() {
        return pick(0x181818, 0xFFFFFF);
    }

    @Override
    public Color getAltTone1() {
        // Returns the same values as getPaleTone in both modes.
        return pick(0x262626, 0xFAFAFA);
    }

    @Override
    public Color getAltTone2() {
        return pick(0x2D2D2D, 0xEEEEEE);
    }

    @Override
    public Color getAltTone3() {
        return pick(0x333333, 0xE6E6E6);
    }

    @Override
    public Color getAltTone4() {
        return pick(0x3A3A3A, 0xDDDDDD);
    }

    @Override
    public Color getForeground() {
        // Light mode uses black text on the white getTone1, dark mode near-white on 0x1E1E1E.
        return pick(0xE6E6E6, 0x000000);
    }

    @Override
    public Color getInactiveForeground() {
        return pick(0x8A8A8A, 0x808080);
    }
}
