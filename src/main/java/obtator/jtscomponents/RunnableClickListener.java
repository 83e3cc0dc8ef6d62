/*
 * Mouse listener that runs the given action on each click of the panel, but only while the panel
 * is enabled. A null action makes clicks do nothing.
 */
package obtator.jtscomponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Runs an action when the panel is clicked.
 */
class RunnableClickListener extends MouseAdapter {
    private final GradientPanel panel;
    private final Runnable onClick;

    RunnableClickListener(GradientPanel panel, Runnable onClick) {
        this.panel = panel;
        this.onClick = onClick;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (panel.isEnabled() && onClick != null) {
            onClick.run();
        }
    }
}
