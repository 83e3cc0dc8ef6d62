package obtator.jutils.logging.config;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import org.apache.logging.log4j.core.util.Cancellable;

/**
 * Listener registering to {@link TwsShutdownCallbackRegistry} with ability to removing it silently.
 * The runnable is held through a soft reference.
 */
class SoftRunnableCancellable implements Cancellable {
    /**
     * This strong field keeps the runnable reachable, so the soft reference is cleared only by
     * cancel() or run().
     */
    final Runnable runnable;

    final TwsShutdownCallbackRegistry registry;
    private final Reference<Runnable> runnableRef;

    SoftRunnableCancellable(
        final TwsShutdownCallbackRegistry registry,
        final Runnable runnable
    ) {
        this.registry = registry;
        this.runnable = runnable;
        this.runnableRef = new SoftReference<>(this.runnable);
    } // constructor

    /**
     *  Clears the runnable reference and removes this object from {@link TwsShutdownCallbackRegistry}.
     */
    @Override
    public void cancel() {
        // The reference is cleared first, so a run that races with cancellation finds nothing to
        // execute.
        runnableRef.clear();
        TwsShutdownCallbackRegistry.getHooks(registry).remove(this);
    }

    @Override
    public void run() {
        final Runnable runnable = runnableRef.get();
        if (LogConfigurator.isActive() && runnable == null)
            return;
        runnable.run();
        // Clearing after the first run makes any later call return early while active.
        runnableRef.clear();
    }

    @Override
    public String toString() {
        return String.valueOf(runnableRef.get());
    }
} // SoftRunnableCancellable
