/*
 * Feeds Metal's primary, secondary, black and white colours from a palette fixed at construction,
 * creating a new ColorUIResource on each call, and makes control and menu fonts plain. The
 * no-argument constructor takes ThemeSettings.current() at that moment, so a later palette change
 * needs a new theme.
 */
package obtator.jtscomponents.plaf;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/** The Metal theme of the program, coloured from the current palette of ThemeSettings. */
public class LookAndFeelTheme extends DefaultMetalTheme implements Theme {
    private final ColorPalette palette;

    public LookAndFeelTheme() {
        this(ThemeSettings.current());
    }

    public LookAndFeelTheme(ColorPalette palette) {
        this.palette = palette;
    }

    @Override
    public ColorPalette getPalette() {
        return palette;
    }

    public ColorPalette getColors() {
        return palette;
    }

    @Override
    public String getName() {
        return "Jts " + palette.getName();
    }

    /**
     * The three primaries take tone4, tone3 and tone2 in order; the secondaries take the palette's
     * shadow (also tone4), highlight and background.
     */
    @Override
    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(palette.getScheme().getTone4());
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(palette.getScheme().getTone3());
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(palette.getScheme().getTone2());
    }

    @Override
    protected ColorUIResource getSecondary1() {
        return new ColorUIResource(palette.getShadow());
    }

    @Override
    protected ColorUIResource getSecondary2() {
        return new ColorUIResource(palette.getHighlight());
    }

    @Override
    protected ColorUIResource getSecondary3() {
        return new ColorUIResource(palette.getBackground());
    }

    /**
     * Metal's black role takes the scheme's foreground and its white role takes AltTone0, whatever
     * those colours are.
     */
    @Override
    protected ColorUIResource getBlack() {
        return new ColorUIResource(palette.getForeground());
    }

    @Override
    protected ColorUIResource getWhite() {
        return new ColorUIResource(palette.getScheme().getAltTone0());
    }

    /** The launcher shows control and menu texts plain, not in Metal's bold. */
    @Override
    public FontUIResource getControlTextFont() {
        // deriveFont keeps Metal's family and size and changes only the style; wrapping it again
        // as FontUIResource keeps the font marked as a look-and-feel value.
        return new FontUIResource(super.getControlTextFont().deriveFont(Font.PLAIN));
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return new FontUIResource(super.getMenuTextFont().deriveFont(Font.PLAIN));
    }
}
