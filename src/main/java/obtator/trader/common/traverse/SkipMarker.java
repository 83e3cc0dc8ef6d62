package obtator.trader.common.traverse;

/**
 * Marks a component whose subtree traversals skip.
 */
public interface SkipMarker {
}
