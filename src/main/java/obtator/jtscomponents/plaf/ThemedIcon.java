package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/** A titled border drawn in the colours of the current palette; the key is its first title. */
public class ThemedIcon extends TitledBorder implements TitleBorder {
    private final IconType type;

    public ThemedIcon(String key, IconType type) {
        super(BorderFactory.createEtchedBorder(), key);
        this.type = type;
    }

    public IconType getType() {
        return type;
    }

    @Override
    public void setTitleText(String text) {
        setTitle(text);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Colours are read at paint time, so a palette change shows on the next repaint.
        ColorPalette palette = ThemeSettings.current();
        setBorder(BorderFactory.createEtchedBorder(palette.getHighlightColor(), palette.getShadowColor()));
        setTitleColor(UIManager.getColor("TitledBorder.titleColor"));
        super.paintBorder(c, g, x, y, width, height);
    }
}
