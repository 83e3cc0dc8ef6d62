/*
 * Paints a component's content, border and children without calling its own paint method, and
 * falls back to paint when that is not possible. The shared INSTANCE is the only instance, since
 * the constructor is private. The reflective Method handles are looked up once, when the class
 * loads.
 */
package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Graphics;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;

import obtator.jutils.Log2;

public class ComponentPainter extends ComponentEffect {
    public static final ComponentPainter INSTANCE = new ComponentPainter();

    private static final Class<JComponent> componentClass = JComponent.class;
    private static Method paintComponentMethod;
    private static Method paintBorderMethod;
    private static Method paintChildrenMethod;

    static {
        // If any of the three lookups fails, all handles are cleared, so paint never invokes a
        // partial set.
        try {
            paintComponentMethod = componentClass.getDeclaredMethod("paintComponent", Graphics.class);
            paintBorderMethod = componentClass.getDeclaredMethod("paintBorder", Graphics.class);
            paintChildrenMethod = componentClass.getDeclaredMethod("paintChildren", Graphics.class);
            paintComponentMethod.setAccessible(true);
            paintBorderMethod.setAccessible(true);
            paintChildrenMethod.setAccessible(true);
        } catch (NoSuchMethodException excp) {
            paintComponentMethod = null;
            paintBorderMethod = null;
            paintChildrenMethod = null;
            Log2.warn(excp.getMessage());
        }
    }

    private ComponentPainter() {
        // do nothing
    }

    @Override
    public void paint(Graphics g, Component c) {
        if ((c instanceof JComponent) && (paintComponentMethod != null) &&
                (paintBorderMethod != null) && (paintChildrenMethod != null)) {
            // the JComponent paint steps are protected, so they are called via reflection

            try {
                // Order matters: content first, then the border over it, then children on top, as
                // JComponent's own painting does. If one step throws, the later steps are skipped
                // and the failure is only logged.
                paintComponentMethod.invoke(c, new Object[]{g});
                paintBorderMethod.invoke(c, new Object[]{g});
                paintChildrenMethod.invoke(c, new Object[]{g});
            } catch (InvocationTargetException excp) {
                Log2.warn("InvocationTargetException: Unable to invoke paint methods via reflection");
            } catch (IllegalAccessException excp) {
                Log2.warn("IllegalAccessException: Unable to invoke paint methods via reflection");
            }
        } else {
            // Non-Swing components, or a failed lookup, use the component's ordinary paint.
            c.paint(g);
        }
    }
}
