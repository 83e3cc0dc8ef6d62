package obtator.jtscomponents.plaf;

import javax.swing.plaf.metal.MetalTheme;

/** The palette chosen in the ini file and the Metal theme built from it. */
public final class ThemeSettings {
    private static volatile ColorPalette palette = ColorPalette.forName(null);

    private ThemeSettings() {
    }

    /** Selects the palette by the ini's palette name ("dark", "light" or "classic"). */
    public static void applyColorPalette(String paletteName) {
        palette = ColorPalette.forName(paletteName);
    }

    public static String getThemeClassName() {
        return LookAndFeelTheme.class.getName();
    }

    public static MetalTheme createTheme(String className) throws ReflectiveOperationException {
        return (MetalTheme) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public static ColorPalette current() {
        return palette;
    }

    public static ColorPalette getInstance() {
        return current();
    }

    public static ColorPalette instance() {
        return current();
    }

    public static ColorPalette getPalette() {
        return current();
    }

    public static String getThemeName() {
        return palette.getName();
    }

    public static String getTheme() {
        return getThemeName();
    }

    /** Dark palettes use the light accent variant of colours and icons. */
    public static boolean useDarkAccent() {
        return palette.isDark();
    }
}
