/*
 * Applies a Visitor to a component tree while filtering which components it sees. The constructor
 * wraps this object in a DelegatingVisitor and hands that to a ListenerTraversal, which does the
 * actual walk. The delegating visitor asks accepts before passing each component on to the wrapped
 * visitor. Subclasses change the filter by overriding accepts, and enter and exit start the inner
 * walk in its visit and leave modes.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;

import obtator.jutils.StringUtils;

class ContainerTraversal implements Traversal {
    private final Visitor visitor;
    private final Traversal inner;
    private Visitor listener;

    static Traversal createTraversal(Visitor visitorIn, Container container) {
        return new ContainerTraversal(visitorIn, container, true);
    }

    ContainerTraversal(final Visitor visitorIn,
                       final Container container,
                       boolean listens) {
        String marker = FontScaler.getMarker();
        visitor = visitorIn;

        // With no marker set, listens chooses between a walk that registers container listeners
        // and one that does not; createTraversal always asks for listening.
        boolean toggleListener = (marker == null);
        Visitor thisVisitor = new DelegatingVisitor(this);
        listener = (toggleListener) ? thisVisitor : null;
        Traversal ls;
        if (marker != null) {
            ls = ListenerTraversal.createPlain(thisVisitor, container);
        } else if (listens) {
            ls = ListenerTraversal.createListening(listener, container);
        } else ls = ListenerTraversal.createPlain(listener, container);
        inner = ls;
        if (marker != null)
            StringUtils.validate(new String[1]);
    }


    /**
     * With no marker set, JTables and any component added directly to a JTable are rejected, and
     * all other components are accepted.
     */
    boolean accepts(final Component element) {
        String marker = FontScaler.getMarker();
        boolean isTable;
        if (marker == null) {
            boolean value = element instanceof JTable;
            if (value) {
                return false;
            }
            boolean isTableHeader = (element.getParent() instanceof JTable);
            isTable = isTableHeader;
        } else
            isTable = element instanceof JTable;
        if (marker != null)
            return isTable;
        return !isTable;
    }

    @Override
    public void enter() {
        inner.enter();
    }

    @Override
    public void exit() {
        inner.exit();
    }

    /**
     * Lets DelegatingVisitor reach the wrapped visitor, which is private to this class.
     */
    static Visitor visitorOf(ContainerTraversal container) {
        return container.visitor;
    }
}
