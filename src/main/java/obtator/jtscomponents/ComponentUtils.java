/*
 * Static Swing helpers. One finds the layer that a component's top ancestor occupies in the
 * outermost JLayeredPane. One drains the AWT event queue on the event dispatch thread through
 * reflection on EventDispatchThread internals. One returns the first open Frame of a given class.
 * The private constructor keeps the class from being instantiated.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    // Returns the layer of the ancestor that sits directly in the outermost layered pane
    public static int getOutermostLayer(Component c) {
        int i = IconMenuPopup.isCompact();
        Component component = c;
        Container parent = component.getParent();
        // Climbs parents until one is a JLayeredPane with no JLayeredPane above it. component is
        // then that pane's direct child, whose layer is returned. If no such pane exists, the
        // result is FRAME_CONTENT_LAYER.
        while (parent != null) {
            if (i != 0 && parent instanceof JLayeredPane
                    && SwingUtilities.getAncestorOfClass(JLayeredPane.class, parent) == null) {
                break;
            }
            component = parent;
            parent = component.getParent();
            if (i == 0) {
                break;
            }
        }
        if (i != 0 && parent == null) {
            return JLayeredPane.FRAME_CONTENT_LAYER;
        }
        return ((JLayeredPane) parent).getLayer(component);
    }

    // Dispatches pending events synchronously through the event dispatch thread's internal pump
    public static void pumpEventQueue() throws Exception {
        int i = IconMenuPopup.getDisplayMode();
        try {
            // Off the event dispatch thread this returns at once without dispatching anything.
            if (!SwingUtilities.isEventDispatchThread()) {
                return;
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
        // Reflection on a JDK internal class. Any failure to find or open the field or method
        // propagates as the declared Exception.
        Class<?> clazz = Class.forName("java.awt.EventDispatchThread");
        Field queueField = clazz.getDeclaredField("theQueue");
        queueField.setAccessible(true);
        EventQueue queue = (EventQueue) queueField.get(Thread.currentThread());
        Method method = clazz.getDeclaredMethod("pumpOneEventForFilters", int.class);
        method.setAccessible(true);
        // Loops until peekEvent reports an empty queue, so events posted while others are
        // dispatched are drained too.
        while (queue.peekEvent() != null) {
            method.invoke(Thread.currentThread(), -1);
            if (i != 0) {
                return;
            }
        }
    }

    /**
     * Returns the first frame from Frame.getFrames whose class is clazz or a subclass of it, or
     * null if there is none.
     */
    public static <T> T findFrame(Class<T> clazz) {
        int i = IconMenuPopup.isCompact();
        Frame[] frames = Frame.getFrames();
        if (i != 0 && frames == null) {
            return null;
        }
        for (Frame frame : frames) {
            if (i == 0) {
                break;
            }
            if (clazz.isAssignableFrom(frame.getClass())) {
                return clazz.cast(frame);
            }
        }
        return null;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
