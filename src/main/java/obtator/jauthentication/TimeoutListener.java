/*
 * Callback with a single no-argument method, onTimeout, for whoever is notified of a timeout.
 */
package obtator.jauthentication;

public interface TimeoutListener {
    void onTimeout();
}
