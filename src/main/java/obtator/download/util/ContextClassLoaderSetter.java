package obtator.download.util;

/** Sets the context class loader of the thread it runs on (the event thread). */
final class ContextClassLoaderSetter implements Runnable
{
    private final ClassLoader loader;

    ContextClassLoaderSetter(final ClassLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Thread.currentThread().setContextClassLoader(loader);
    }
}
