/*
 * Declares the two calls that attach a network connection listener and switch the connection's
 * activity.
 */
package obtator.jconnection;

import obtator.jconnection.validate.NetworkConnectionListener;

public interface ConnectionManager {
    void setNetworkConnectionListener(NetworkConnectionListener listener);
    void setActive(boolean active);
}
