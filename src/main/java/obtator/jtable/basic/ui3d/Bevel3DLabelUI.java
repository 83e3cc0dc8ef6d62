/*
 * Label UI that paints a four-band vertical gradient behind a label, then its text, and then its
 * icon at the right edge. Subclasses supply the five shade colours, and each band blends one shade
 * into the next from top to bottom. A shared static cache gates several paths: while it is null,
 * the gradient and text are drawn and percentages scale with the width; once it is set, those
 * steps are skipped and percentWidth returns a plain product. paintSolid fills one flat band
 * instead of gradients.
 */
package obtator.jtable.basic.ui3d;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

import obtator.jtable.basic.GradientLabel;
import obtator.jtscomponents.plaf.MnemonicTextPainter;
import obtator.jutils.StringUtils;

public abstract class Bevel3DLabelUI
        extends BasicLabelUI {
    /**
     * Shared by every instance; null means normal painting. The static initializer replaces it
     * only when it is already non-null, so it starts as null.
     */
    private static StringUtils[] cachedStyles = null;

    static {
        if (getCache() != null) {
            setCache(new StringUtils[5]);
        }
    }

    /**
     * The five shades are the band boundaries: top to upper, upper to middle, middle to lower, and
     * lower to bottom.
     */
    protected abstract Color topShade(Color c);

    protected abstract Color upperShade(Color c);

    protected abstract Color middleShade(Color c);

    protected abstract Color lowerShade(Color c);

    protected abstract Color bottomShade(Color c);

    public Bevel3DLabelUI() {
    }

    public void update(Graphics g, JComponent component) {
        super.update(g, component);
    }

    protected void paintEnabledText(JLabel label, Graphics g,
                                    String s, int textX, int textY) {
        Icon icon;
        StringUtils[] styles = getCache();
        // The gradient is drawn before the text so the text lands on top. It spans the full label
        // width (100 percent, from the left). The label must be a GradientLabel, because
        // isGradientEnabled casts it.
        if (styles == null) {
            if (isGradientEnabled(label))
                paintGradient(new Rectangle(label.getSize()), (Graphics2D) g, 100.0D, true, label.getBackground());
            paintText(label, g, s, textX, textY);
        }
        // The icon is painted whether or not the cache is set, after any text.
        icon = label.getIcon();
        if (icon != null) {
            paintIcon(label, g, icon);
        }
    }

    static void paintText(JLabel label, Graphics g, String s, int textX, int textY) {
        g.setColor(label.getForeground());
        MnemonicTextPainter.drawString(g, s, textX, textY);
    }

    /**
     * Right-aligns the icon with a 3-pixel margin and centres it vertically. Example: a 100x30
     * label with a 16x16 icon gives x 81 and y 7.
     */
    private static void paintIcon(JLabel label, Graphics graphics, Icon icon) {
        icon.paintIcon(label, graphics, label.getWidth() - icon.getIconWidth() - 3, label.getHeight() / 2 - icon.getIconHeight() / 2);
    }

    /**
     * Turns a percentage into pixels of the rectangle's width. Example: width 200 and percent 25
     * give 0.25*200 = 50, and 100 short-circuits to the full width. With the cache set, the result
     * is percent*100 instead.
     */
    private static double percentWidth(Rectangle rectangle, double percent) {
        double lhs = percent;
        double rhs = 100D;
        StringUtils[] styles = getCache();
        if (styles == null) {
            if (lhs == rhs)
                return rectangle.getWidth();
            lhs = percent / 100D;
            rhs = rectangle.getWidth();
        }
        return lhs * rhs;
    }

    public void paintGradient(Rectangle rectangle, Graphics2D graphics2D, double percent, boolean fromLeft, Color color) {
        StringUtils[] styles = getCache();
        // With fromLeft, the band starts at the rectangle's left edge and covers percent of its
        // width. Otherwise it starts that many pixels in and keeps the full rectangle width.
        double x = fromLeft ? 0.0D : percentWidth(rectangle, percent);
        x += rectangle.x;
        double width = fromLeft ? percentWidth(rectangle, percent) : rectangle.getWidth();
        // Each band is one quarter high. Example: y 10 and height 40 give bands starting at 10,
        // 20, 30 and 40, each 10 high.
        double height = rectangle.getHeight() / 4D;
        fillGradientBand(graphics2D, topShade(color), upperShade(color), new Rectangle2D.Double(x, rectangle.y, width, height));
        fillGradientBand(graphics2D, upperShade(color), middleShade(color), new Rectangle2D.Double(x, (double) rectangle.y + height, width, height));
        fillGradientBand(graphics2D, middleShade(color), lowerShade(color), new Rectangle2D.Double(x, (double) rectangle.y + height * 2D, width, height));
        fillGradientBand(graphics2D, lowerShade(color), bottomShade(color), new Rectangle2D.Double(x, (double) rectangle.y + height * 3D, width, height));
        // The flags are reset only if the cache was non-null on entry.
        if (styles != null)
            StringUtils.setFlags(new String[4]);
    }

    /**
     * Uses the same horizontal placement as paintGradient, but fills one flat colour over the full
     * height. Afterwards, if the StringUtils flags are null, it sets the cache, which switches the
     * other paths to their cached behaviour.
     */
    static void paintSolid(Rectangle rectangle, Graphics graphics, double percent, boolean fromLeft, Color color) {
        getCache();
        double x = fromLeft ? 0.0D : percentWidth(rectangle, percent);
        x += rectangle.x;
        double w = fromLeft ? percentWidth(rectangle, percent) : rectangle.getWidth();
        fillRectBand(graphics, color, new Rectangle2D.Double(x, rectangle.y, w, rectangle.getHeight()));
        if (StringUtils.getFlags() == null)
            setCache(new StringUtils[4]);
    }

    protected static boolean isGradientEnabled(JLabel label) {
        return ((GradientLabel) label).isGradientEnabled();
    }

    protected static void fillGradientBand(Graphics2D graphics2D, Color color, Color color1, Rectangle2D.Double rectangle) {
        // The x coordinate is the same at both ends, so the colour changes only with y, from the
        // band's top (first colour) to its bottom (second colour).
        graphics2D.setPaint(new GradientPaint((float) rectangle.x, (float) rectangle.y, color, (float) rectangle.x, (float) (rectangle.y + rectangle.height), color1));
        graphics2D.fill(rectangle);
    }

    protected static void fillRectBand(Graphics graphics, Color color, Rectangle2D.Double rectangle) {
        graphics.setColor(color);
        // Coordinates are truncated to int, so fractional widths from percentWidth lose their
        // fraction.
        graphics.fillRect((int) rectangle.x, (int) rectangle.y, (int) rectangle.width, (int) rectangle.height);
    }

    public static void setCache(StringUtils[] components) {
        cachedStyles = components;
    }

    public static StringUtils[] getCache() {
        return cachedStyles;
    }
}
