package obtator.trader.common.traverse;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Lets a listening traversal visit components added while it is entered and leave removed ones.
 */
final class ChildContainerListener implements ContainerListener {
    private final ListenerTraversal traversal;

    ChildContainerListener(ListenerTraversal traversal) {
        this.traversal = traversal;
    }

    @Override
    public void componentAdded(ContainerEvent e) {
        ListenerTraversal.visitFrom(traversal, e.getChild(), true);
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
        ListenerTraversal.visitFrom(traversal, e.getChild(), false);
    }
}
