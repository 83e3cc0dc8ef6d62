/*
 * Timer task that runs for a ConnectionWatchdog. Unless bypassed, each run checks the watchdog's
 * connection, and while it is not connected it calls UrlConnector.connectAndRunRetry(null). Once
 * the connection is up, it cancels and clears the watchdog's timer while holding the watchdog's
 * lock, which stops further runs.
 */
package obtator.jconnection;

import java.util.Timer;
import java.util.TimerTask;

import obtator.trader.common.url.UrlConnector;

class ConnectionTimerTask extends TimerTask
{
    final ConnectionWatchdog owner;
    
    ConnectionTimerTask(final ConnectionWatchdog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        final boolean bypassed = RuntimeFlags.isBypassed();
        final Timer timer = ConnectionWatchdog.getTimer(this.owner);
        if (!bypassed) {
            if (ConnectionWatchdog.getConnection(this.owner).isConnected()) {
                synchronized (this.owner) {
                    if (!bypassed && timer != null) {
                        timer.cancel();
                        ConnectionWatchdog.setTimer(this.owner, null);
                    }
                }
                return;
            }
            UrlConnector.connectAndRunRetry(null);
        }
    }
}
