/*
 * Forwards the traversal's visit and leave calls to the owner's wrapped visitor. While no marker
 * is set, it drops any component that the owner's accepts rejects. Because accepts is called on
 * the owner, a subclass filter such as TableHeaderTraversal's is applied.
 */
package obtator.trader.common.traverse;

import java.awt.Component;

class DelegatingVisitor implements Visitor {
    final ContainerTraversal owner;

    DelegatingVisitor(final ContainerTraversal delegate) {
        owner = delegate;
    }

    @Override
    public void visit(final Component element) {
        String marker = FontScaler.getMarker();
        if (marker == null) {
            boolean shouldVisit = owner.accepts(element);
            if (!shouldVisit) return;
        }
        ContainerTraversal.visitorOf(owner).visit(element);
    }

    /**
     * Uses the same filter as visit, so a rejected component receives neither call.
     */
    @Override
    public void leave(final Component element) {
        String marker = FontScaler.getMarker();
        if (marker == null) {
            boolean couldVisitElement = owner.accepts(element);
            if (!couldVisitElement) return;
        }
        Visitor leaf = ContainerTraversal.visitorOf(owner);
        leaf.leave(element);
    }
}
