package obtator.jtscomponents.plaf;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.plaf.basic.BasicGraphicsUtils;

/** Draws component texts antialiased, optionally with the mnemonic character underlined. */
public final class MnemonicTextPainter {
    private MnemonicTextPainter() {
    }

    public static void drawString(Graphics g, String text, int x, int y) {
        drawStringUnderlineCharAt(g, text, -1, x, y);
    }

    public static void paint(Graphics2D g, String text, int x, int y) {
        drawStringUnderlineCharAt(g, text, -1, x, y);
    }

    /** Draws the text at the baseline y; a negative index underlines nothing. */
    public static void drawStringUnderlineCharAt(Graphics g, String text, int underlinedIndex, int x, int y) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Object oldHint = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, underlinedIndex, x, y);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
    }

    /** Fills the area with the current paint of the Graphics, e.g. a hover gradient. */
    public static void paintBackground(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }
}
