package jclient;

import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the login starter on the event thread once the URL list is loaded (or its fallbacks are
 * used), then releases the main thread waiting on lock. The released flag lets main see a
 * hand-over that happened before it started waiting.
 */
final class LaunchNotifier implements Runnable {
    final Runnable starter;
    final Object lock;
    private final AtomicBoolean started = new AtomicBoolean(false);
    private boolean released;

    LaunchNotifier(Runnable starter, Object lock) {
        this.starter = starter;
        this.lock = lock;
    }

    @Override
    public void run() {
        // The loader may call this from its timer as well as at once; the window opens only once.
        if (!this.started.compareAndSet(false, true)) {
            return;
        }
        try {
            if (EventQueue.isDispatchThread()) {
                this.starter.run();
            } else {
                EventQueue.invokeAndWait(this.starter);
            }
        } catch (Exception e) {
            Launcher.getLogger().error("Failed to start the login window.", e);
        } finally {
            synchronized (this.lock) {
                this.released = true;
                this.lock.notifyAll();
            }
        }
    }

    /** Read by main while it holds lock. */
    boolean isReleased() {
        return this.released;
    }
}
