package obtator.trader.common;

/**
 * Holds resources (listeners, timers) that destroy releases.
 */
public interface Destroyable {
    void destroy();
}
