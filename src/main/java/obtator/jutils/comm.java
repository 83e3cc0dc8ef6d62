package obtator.jutils;

/**
 * Base thread of the connection workers (socket listener, pinger).
 */
public class comm extends BackgroundThread {
    public comm(String name) {
        super(name);
    }
}
