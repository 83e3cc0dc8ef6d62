/*
 * Handles the two choices of a Need SSL prompt for one Connection, and logs each choice first.
 * Reconnecting asks the connection to reconnect with SSL. Terminating, when the guard array is
 * null, marks the listener disconnected if there is one and exits the JVM with status 0.
 */
package jclient;

import obtator.jconnection.Connection;
import obtator.jconnection.ConnectionListener;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

final class LoginEventHandler implements NeedSslListener {
    final Connection connection;
    final ConnectionListener listener;

    LoginEventHandler(final Connection connection, final ConnectionListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onUserReconnectWithSsl() {
        Log2.log("Need SSL: reconnect with SSL");
        this.connection.reconnectWithSsl();
    }

    @Override
    public void onUserTerminateLogin() {
        StringUtils[] guardArray = NeedSslDialog.getGuardArray();
        Log2.log("Need SSL: exit application");
        if (guardArray == null) {
            if (this.listener != null) {
                this.listener.setConnected(false);
            }
            Log2.log("Application exit");
            System.exit(0);
        }
    }
}
