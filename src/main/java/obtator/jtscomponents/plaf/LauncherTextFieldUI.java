package obtator.jtscomponents.plaf;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Text field UI of the login window: no border, antialiased text on a see-through field. A
 * ValidatedField whose mark is set shows a drop-down arrow at its right edge; a click on it
 * refreshes the field (the login form opens its list of saved entries).
 */
public class LauncherTextFieldUI extends BasicTextFieldUI {
    private static final int ARROW = 8;

    private final MouseAdapter markListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            JComponent c = getComponent();
            if (c instanceof ValidatedField && ((ValidatedField) c).getValid() && e.getX() >= c.getWidth() - 2 * ARROW) {
                ((ValidatedField) c).refresh();
            }
        }
    };

    public static ComponentUI createUI(JComponent c) {
        return new LauncherTextFieldUI();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getComponent().addMouseListener(markListener);
    }

    @Override
    protected void uninstallListeners() {
        getComponent().removeMouseListener(markListener);
        super.uninstallListeners();
    }

    @Override
    protected void paintSafely(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintSafely(g);
        JComponent c = getComponent();
        if (c instanceof ValidatedField && ((ValidatedField) c).getValid()) {
            int x = c.getWidth() - 2 * ARROW + ARROW / 2;
            int y = (c.getHeight() - ARROW / 2) / 2;
            g.setColor(c.getForeground());
            g.fillPolygon(new Polygon(new int[] {x, x + ARROW, x + ARROW / 2}, new int[] {y, y, y + ARROW / 2}, 3));
        }
    }
}
