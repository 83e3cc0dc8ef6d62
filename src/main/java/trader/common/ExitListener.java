package trader.common;

/**
 * A window that ends the session when asked, running the given action once it is closed.
 */
public interface ExitListener {
    void exitSession(Runnable runner);
}
