package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

import obtator.jtscomponents.plaf.classic.ClassicDefaults;

/**
 * Metal with the program's defaults on top: ClassicDefaults for the classic palette, the base
 * (modern) defaults for the dark and light palettes.
 */
public class JtsMetalLookAndFeel extends MetalLookAndFeel {
    @Override
    public String getName() {
        return "JtsMetal";
    }

    @Override
    public String getID() {
        return "JtsMetal";
    }

    @Override
    public String getDescription() {
        return "Metal look and feel with the launcher defaults";
    }

    @Override
    public UIDefaults getDefaults() {
        UIDefaults defaults = super.getDefaults();
        createDefaults().installDefaults(defaults);
        return defaults;
    }

    static BaseLookAndFeelDefaults createDefaults() {
        return ThemeSettings.current().isClassic() ? new ClassicDefaults() : new BaseLookAndFeelDefaults();
    }
}
