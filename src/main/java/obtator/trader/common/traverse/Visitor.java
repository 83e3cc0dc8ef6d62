package obtator.trader.common.traverse;

import java.awt.Component;

/**
 * Called for each component of a traversal: visit on the way in, leave on the way out.
 */
public interface Visitor {
    void visit(Component component);

    void leave(Component component);
}
