package obtator.jconnection.validate;

import obtator.feature.welcome.WelcomeManager;
import obtator.jconnection.validate.INetworkConnectivityAcceptor.NetworkConnectivityStatus;
import obtator.jutils.Log2;

/**
 * Result of the monitor's ISP check: a down internet line shows the connection warning on the
 * welcome screen. A result of a replaced check is dropped.
 */
final class ValidationResultHandler implements ValidationListener, INetworkConnectivityAcceptor {
    private final NetworkConnectivityMonitor monitor;
    private final IspConnectivityValidator validator;

    ValidationResultHandler(NetworkConnectivityMonitor monitor, IspConnectivityValidator validator) {
        this.monitor = monitor;
        this.validator = validator;
    }

    @Override
    public void onValidationResult(NetworkConnectivityStatus status) {
        if (NetworkConnectivityMonitor.getValidator(monitor) != validator) {
            return;
        }
        accept(status);
    }

    @Override
    public void accept(NetworkConnectivityStatus status) {
        Log2.info("Network connectivity check: " + status);
        if (status != NetworkConnectivityStatus.NONE) {
            WelcomeManager.setConnectionWarning(status == NetworkConnectivityStatus.CONNECTION_DOWN);
        }
    }
}
