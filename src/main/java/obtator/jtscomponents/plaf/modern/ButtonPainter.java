package obtator.jtscomponents.plaf.modern;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import obtator.jtscomponents.plaf.LauncherRoundedButtonUI;

/** Paints and sets up the rounded modern buttons. */
public final class ButtonPainter {
    private ButtonPainter() {
    }

    /**
     * Fills the rounded button shape with the current paint, or outlines it when the Graphics holds
     * a stroke wider than 1 (the pressed border). One half of a switch keeps a square edge on the
     * side where it joins the other half.
     */
    public static void paintRoundRect(Graphics g, int x, int y, int width, int height, JComponent c,
            ModernUIUtils.ButtonSize size) {
        Graphics2D g2 = (Graphics2D) g;
        Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int arc = (size == null ? ModernUIUtils.ButtonSize.REGULAR : size).getArc();
        Area shape = new Area(new RoundRectangle2D.Float(x, y, width, height, arc, arc));
        int joinSide = AbstractModernRoundedButtonUI.getSwitchOffset(c);
        if (joinSide == SwingConstants.RIGHT) {
            shape.add(new Area(new Rectangle2D.Float(x + width / 2f, y, width / 2f, height)));
        } else if (joinSide == SwingConstants.LEFT) {
            shape.add(new Area(new Rectangle2D.Float(x, y, width / 2f, height)));
        }
        Stroke stroke = g2.getStroke();
        if (stroke instanceof BasicStroke && ((BasicStroke) stroke).getLineWidth() > 1f) {
            g2.draw(shape);
        } else {
            g2.fill(shape);
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    /** Turns a plain button into a modern rounded one (default style unless one is set). */
    public static void paint(JButton button) {
        if (button.getClientProperty("ButtonStyle") == null) {
            button.putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.DEFAULT);
        }
        button.setUI(LauncherRoundedButtonUI.createUI(button));
    }

    /** Sets the size and padding a rounded button UI needs, from its style. */
    public static void configure(JComponent c) {
        ModernUIUtils.ButtonStyle style = (ModernUIUtils.ButtonStyle) c.getClientProperty("ButtonStyle");
        if (c.getClientProperty("ButtonSize") == null) {
            c.putClientProperty("ButtonSize", style != null && style.smallButtonWithBorder()
                    ? ModernUIUtils.ButtonSize.SMALL : ModernUIUtils.ButtonSize.REGULAR);
        }
        if (style != null && (style.emptyBorderPadding() || style.iconOnly())) {
            c.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        } else {
            c.setBorder(BorderFactory.createEmptyBorder(4, 12, 4, 12));
        }
    }
}
