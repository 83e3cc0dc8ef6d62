/*
 * ContainerTraversal whose filter, while no marker is set, also rejects JTableHeader components,
 * in addition to the parent's rejection of tables and their children; create builds it with
 * listening turned on.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.table.JTableHeader;

class TableHeaderTraversal extends ContainerTraversal {
    static Traversal create(Visitor visitor, Container container) {
        return new TableHeaderTraversal(visitor, container, true);
    }

    private TableHeaderTraversal(Visitor visitor,
                                 Container container,
                                 boolean listens) {
        super(visitor, container, listens);
    }

    /**
     * Example with no marker: a JLabel passes both checks and is accepted, a JTableHeader passes
     * the parent check but is rejected here, and a JTable is rejected by the parent.
     */
    @Override
    boolean accepts(final Component element) {
        String marker = FontScaler.getMarker();
        boolean couldCheckNextCondition = super.accepts(element);
        if (marker == null) {
            if (!couldCheckNextCondition) return false;
            couldCheckNextCondition = element instanceof JTableHeader;
        }
        if (marker != null) return couldCheckNextCondition;
        if (!couldCheckNextCondition)
            return true;
        return false;
    }
}
