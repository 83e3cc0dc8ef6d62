package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLayeredPane;

/**
 * Layer lookups in a root pane's layered pane.
 */
public final class LayerUtils {
    private LayerUtils() {
    }

    /**
     * The layer of the layered-pane child that holds the component, or DEFAULT_LAYER (0) when the
     * component is in no layered pane.
     */
    public static int getLayer(Component component) {
        Component child = component;
        Container parent = child != null ? child.getParent() : null;
        while (parent != null) {
            if (parent instanceof JLayeredPane) {
                return ((JLayeredPane) parent).getLayer(child);
            }
            child = parent;
            parent = parent.getParent();
        }
        return JLayeredPane.DEFAULT_LAYER;
    }
}
