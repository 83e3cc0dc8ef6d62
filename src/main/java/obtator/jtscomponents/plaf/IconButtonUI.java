package obtator.jtscomponents.plaf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

/** UI of buttons that show only an icon: no border, background or focus painting. */
public class IconButtonUI extends BasicButtonUI {
    public static ComponentUI createUI(JComponent c) {
        return new IconButtonUI();
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        b.setBorderPainted(false);
        b.setContentAreaFilled(false);
        b.setFocusPainted(false);
        b.setRolloverEnabled(true);
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        // the pressed icon shows the press
    }

    @Override
    public void update(Graphics g, JComponent c) {
        paint(g, c);
    }
}
