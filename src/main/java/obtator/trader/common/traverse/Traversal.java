package obtator.trader.common.traverse;

/**
 * A walk over a component tree: enter visits every component, exit leaves them again.
 */
public interface Traversal {
    void enter();

    void exit();
}
