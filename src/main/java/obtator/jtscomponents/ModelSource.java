/*
 * Supplies a ButtonBarManager to any code that is given a ModelSource.
 */
package obtator.jtscomponents;

public interface ModelSource {
    obtator.trader.common.ButtonBarManager getButtonBarManager();
}
