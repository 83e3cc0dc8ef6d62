/*
 * Subclasses supply thirteen abstract colour tones and a gradient flag, and ColorPalette reads the
 * tones by role, such as getTone1 as the background and getTone3 as the focus colour.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

/**
 * The raw tones of a colour scheme; ColorPalette turns them into the colours the components use.
 */
public abstract class BaseColorScheme {
    public abstract Color getTone1();

    public abstract Color getTone2();

    public abstract Color getTone3();

    public abstract Color getTone4();

    public abstract Color getRedTone();

    public abstract Color getYellowTone();

    public abstract Color getLightGrayTone();

    public abstract Color getPaleTone();

    public abstract boolean isGradient();

    public abstract Color getAltTone0();

    public abstract Color getAltTone1();

    public abstract Color getAltTone2();

    public abstract Color getAltTone3();

    public abstract Color getAltTone4();

    /**
     * Black unless a scheme overrides it.
     */
    public Color getForeground() {
        return Color.BLACK;
    }

    /**
     * Mid grey (128,128,128), built new on each call; ColorPalette hands it out as the inactive
     * text colour.
     */
    public Color getInactiveForeground() {
        return new Color(128, 128, 128);
    }
}
