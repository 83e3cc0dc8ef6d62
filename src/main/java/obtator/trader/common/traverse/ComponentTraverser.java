package obtator.trader.common.traverse;

import java.awt.Container;

/**
 * Runs a visitor once over a container's component tree (tables and their cells left out).
 */
public final class ComponentTraverser {
    private final Traversal traversal;

    private ComponentTraverser(Traversal traversal) {
        this.traversal = traversal;
    }

    public static ComponentTraverser create(Visitor visitor, Container container) {
        return new ComponentTraverser(ContainerTraversal.createTraversal(visitor, container));
    }

    public static ComponentTraverser of(Visitor visitor, Container container) {
        return create(visitor, container);
    }

    /** Visits every component, then leaves them again. */
    public void run() {
        traversal.enter();
        traversal.exit();
    }

    public void traverse() {
        run();
    }
}
