package obtator.trader.common;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a component's height matched to another's whenever that one is resized.
 */
class SizeBindingListener extends ComponentAdapter {
    private final Component to;
    private final Component from;

    SizeBindingListener(Component to, Component from) {
        this.to = to;
        this.from = from;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void componentResized(ComponentEvent e) {
        ComponentUtils.matchHeight(to, from);
    }
}
