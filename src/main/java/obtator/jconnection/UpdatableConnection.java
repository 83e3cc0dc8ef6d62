/*
 * Declares one callback that receives an int connection id.
 */
package obtator.jconnection;

public interface UpdatableConnection {
    void update(int connectionId);
}
