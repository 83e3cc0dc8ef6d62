/*
 * Maps component roles onto the tones of one scheme: background to tone1, focus to tone3,
 * separator and shadow to tone4. Every getter reads the scheme at call time, and the palette holds
 * no colours itself. forName picks the scheme from a palette name, and isDark and isClassic then
 * steer the defaults installers and the look and feel. The font getters read UIManager instead of
 * the scheme.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

import obtator.jtscomponents.plaf.classic.ClassicBlueColors;
import obtator.jtscomponents.plaf.modern.ModernColors;

/**
 * The named palette of the look and feel ("dark", "light" or "classic"): the component colours
 * derived from the tones of its colour scheme.
 */
public class ColorPalette {
    /**
     * forName matches these names ignoring case but stores the constant itself, so isDark and
     * isClassic can compare exactly; a palette built directly with "Dark" is neither dark nor
     * classic.
     */
    public static final String DARK = "dark";
    public static final String LIGHT = "light";
    public static final String CLASSIC = "classic";

    private final String name;
    private final BaseColorScheme scheme;

    public ColorPalette(String name, BaseColorScheme scheme) {
        this.name = name;
        this.scheme = scheme;
    }

    /** The palette for the ini's palette name; an unknown or missing name gives the dark one. */
    public static ColorPalette forName(String name) {
        // A null name fails both checks, since equalsIgnoreCase(null) is false, and so gives dark;
        // each call builds a new scheme object.
        if (CLASSIC.equalsIgnoreCase(name)) {
            return new ColorPalette(CLASSIC, new ClassicBlueColors());
        }
        if (LIGHT.equalsIgnoreCase(name)) {
            return new ColorPalette(LIGHT, new ModernColors(false));
        }
        return new ColorPalette(DARK, new ModernColors(true));
    }

    public String getName() {
        return name;
    }

    public BaseColorScheme getScheme() {
        return scheme;
    }

    public boolean isDark() {
        return DARK.equals(name);
    }

    public boolean isClassic() {
        return CLASSIC.equals(name);
    }

    public Color getBackground() {
        return scheme.getTone1();
    }

    public Color getAlternateBackground() {
        return scheme.getPaleTone();
    }

    public Color getForeground() {
        return scheme.getForeground();
    }

    public Color getTextColor() {
        return scheme.getForeground();
    }

    public Color getInactiveColor() {
        return scheme.getInactiveForeground();
    }

    public Color getSeparatorColor() {
        return scheme.getTone4();
    }

    public Color getFocusColor() {
        return scheme.getTone3();
    }

    public Color getGradientColor() {
        return scheme.getAltTone2();
    }

    public Color getDialogGradientColor() {
        return scheme.getAltTone3();
    }

    public Color getToolTipBackground() {
        return scheme.getPaleTone();
    }

    public Color getLight() {
        return scheme.getAltTone1();
    }

    public Color getHighlight() {
        return scheme.getLightGrayTone();
    }

    public Color getHighlightColor() {
        return getHighlight();
    }

    public Color getShadow() {
        return scheme.getTone4();
    }

    public Color getShadowColor() {
        return getShadow();
    }

    public Color getDarkShadow() {
        // Color.darker scales each channel by 0.7, so a tone4 of 100,100,100 gives 70,70,70.
        return scheme.getTone4().darker();
    }

    /**
     * Falls back to a plain 12-point Dialog font when the look and feel has no Label.font yet.
     */
    public Font getFont() {
        Font font = UIManager.getFont("Label.font");
        return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
    }

    public Font getDefaultFont() {
        return getFont();
    }
}
