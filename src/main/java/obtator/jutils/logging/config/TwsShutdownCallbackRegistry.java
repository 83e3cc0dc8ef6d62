/*
 * Collects Log4J shutdown callbacks, each wrapped in a SoftRunnableCancellable tied to this
 * registry, and runs them from the hook the constructor registers. A callback that throws is
 * reported to the status logger and the rest still run.
 */
package obtator.jutils.logging.config;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.core.util.Cancellable;
import org.apache.logging.log4j.core.util.ShutdownCallbackRegistry;
import org.apache.logging.log4j.status.StatusLogger;

/**
 * Shutdown callback registry that Log4J creates by name (see LogConfigurator). The registered
 * callbacks run from one JVM shutdown hook, in the order they were added.
 */
public class TwsShutdownCallbackRegistry implements ShutdownCallbackRegistry, Runnable {
    /**
     * A copy-on-write list lets the shutdown thread iterate over a snapshot while other threads
     * may still be adding callbacks.
     */
    private final Collection<Cancellable> hooks = new CopyOnWriteArrayList<>();

    public TwsShutdownCallbackRegistry() {
        Runtime.getRuntime().addShutdownHook(new Thread(this, "LogShutdown"));
    }

    @Override
    public Cancellable addShutdownCallback(final Runnable callback) {
        final Cancellable hook = new SoftRunnableCancellable(this, callback);
        hooks.add(hook);
        return hook;
    }

    @Override
    public void run() {
        for (final Cancellable hook : hooks) {
            try {
                hook.run();
            } catch (final Throwable t) {
                StatusLogger.getLogger().error("Shutdown callback {} failed", hook, t);
            }
        }
    }

    /**
     * Hands out the live list itself, not a copy.
     */
    static Collection<Cancellable> getHooks(final TwsShutdownCallbackRegistry registry) {
        return registry.hooks;
    }
}
