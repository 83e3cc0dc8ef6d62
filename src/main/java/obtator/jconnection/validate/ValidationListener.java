/*
 * Callback that receives the NetworkConnectivityStatus a connectivity check produced.
 */
package obtator.jconnection.validate;

import obtator.jconnection.validate.INetworkConnectivityAcceptor.NetworkConnectivityStatus;

public interface ValidationListener {
    void onValidationResult(NetworkConnectivityStatus status);
}
