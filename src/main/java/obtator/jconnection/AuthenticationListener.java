/*
 * Adds no methods to ConnectionListener, so implementing it changes only the type.
 */
package obtator.jconnection;

public interface AuthenticationListener extends ConnectionListener {
}
