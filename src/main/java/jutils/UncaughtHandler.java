package jutils;

/** Passes exceptions that end a thread to ExceptionHandler. */
final class UncaughtHandler implements Thread.UncaughtExceptionHandler
{
    @Override
    public void uncaughtException(final Thread thread, final Throwable e) {
        new ExceptionHandler().handle(e);
    }
}
