/*
 * Shade set that is light in the upper part: top brighter, upper twice brighter, middle brighter,
 * lower the base colour and bottom darker, so the label looks raised. Its paintGradient chooses
 * between the inherited gradient and a flat fill.
 */
package obtator.jtable.basic.ui3d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import obtator.jsetting.JtsIniFile;
import obtator.jutils.StringUtils;

public class Shaded3DLabelUI
        extends Bevel3DLabelUI {
    public Shaded3DLabelUI() {
    }

    protected Color topShade(Color c) {
        return c.brighter();
    }

    protected Color upperShade(Color c) {
        return c.brighter().brighter();
    }

    protected Color middleShade(Color c) {
        return c.brighter();
    }

    protected Color lowerShade(Color c) {
        return c;
    }

    protected Color bottomShade(Color c) {
        return c.darker();
    }

    public void paintGradient(Rectangle rectangle, Graphics2D graphics2D, double percent, boolean fromLeft, Color color) {
        StringUtils[] styles = Bevel3DLabelUI.getCache();
        // With a null cache, the inherited gradient is used unless the INI override is enabled, in
        // which case a flat fill at 100 percent is drawn instead. With a set cache, the inherited
        // gradient is drawn.
        if (styles == null) {
            if (!JtsIniFile.isOverrideEnabled()) {
                super.paintGradient(rectangle, graphics2D, percent, fromLeft, color);
                return;
            }
            paintSolid(rectangle, graphics2D, 100D, fromLeft, color);
        }
        if (styles == null)
            return;
        super.paintGradient(rectangle, graphics2D, percent, fromLeft, color);
    }
}
