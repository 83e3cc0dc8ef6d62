/*
 * AWT event listener that tracks whether the mouse is over a GradientPanel. It turns the panel's
 * gradient on while the pointer is inside and off when it is outside. After each handled event it
 * passes an IncomingMessage to StringUtils.invokeLater. Each event's point is converted from the
 * source component's coordinates to the panel's before testing.
 */
package obtator.jtscomponents;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import obtator.jutils.StringUtils;

class ClickOutsideListener implements AWTEventListener {
    final GradientPanel component;

    ClickOutsideListener(GradientPanel panel) {
        component = panel;
    }

    public void eventDispatched(AWTEvent event) {
        // When compact mode is zero, the type and event-id checks are skipped. Every event is then
        // cast as a MouseEvent and the gradient state is left unchanged.
        int mode = IconMenuPopup.isCompact();
        if (mode != 0)
            if (!(event instanceof MouseEvent))
                return;
        MouseEvent mouseEvent = (MouseEvent) event;
        Component source = (Component) event.getSource();
        JComponent target = component;
        Point point = SwingUtilities.convertPoint(source, mouseEvent.getPoint(), target);
        boolean inside = false;
        // Only entered, moved and exited events get past here. All three test whether the
        // converted point lies within the panel. Any other event id returns without queuing a
        // message.
        if (mode != 0) {
            // mouse entered, moved and exited
            switch (event.getID()) {
                case MouseEvent.MOUSE_ENTERED:
                    inside = target.contains(point);
                    break;

                case MouseEvent.MOUSE_MOVED:
                    inside = target.contains(point);
                    break;

                case MouseEvent.MOUSE_EXITED:
                    inside = target.contains(point);
                    break;

                default:
                    return;
            }
        }
        if (mode != 0) {
            // The gradient is toggled only when its state actually changes.
            if (inside) {
                if (!GradientPanel.isGradientEnabled(component))
                    GradientPanel.setGradientEnabled(component, true);
            } else if (GradientPanel.isGradientEnabled(component)) {
                GradientPanel.setGradientEnabled(component, false);
            }
        }
        StringUtils.invokeLater(new IncomingMessage(this));
    }
}
