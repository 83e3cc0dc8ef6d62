package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/** Supplies the shape a focus effect glows around, and its place relative to the target. */
public interface EffectRenderer {
    Point getOrigin(Component c);

    Dimension getSize(Component c);

    /** Paints the shape of the target that the effect is made from. */
    void paint(Graphics g, Component c);

    /** Paints over the effect, in the effect's coordinates shifted to the target. */
    void paintForeground(Graphics g, Component c);
}
