package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/** A renderer that takes the target's own bounds and paints nothing over the effect. */
public abstract class ComponentEffect implements EffectRenderer {
    private static final Point ORIGIN = new Point(0, 0);

    @Override
    public Point getOrigin(Component c) {
        return new Point(ORIGIN);
    }

    @Override
    public Dimension getSize(Component c) {
        return c.getSize();
    }

    @Override
    public void paintForeground(Graphics g, Component c) {
        // the target itself stays visible below the effect, so nothing is painted over it
    }
}
