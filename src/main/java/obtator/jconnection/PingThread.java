/*
 * Background thread that keeps a BaseConnection pinged; it is named from the given name, "S" and
 * the connection id. Each loop pauses for the interval and then calls sendPing with that same
 * interval. The loop stops when the thread is interrupted or the runtime is bypassed.
 */
package obtator.jconnection;

import obtator.jutils.Log2;
import obtator.jutils.comm;

public class PingThread extends comm
{
    private final BaseConnection pinger;
    private final int pingIntervalMs;

    public PingThread(final BaseConnection pinger, final int connectionId, final int pingIntervalMs, final String name) {
        super(name + "S" + connectionId);
        this.pinger = pinger;
        this.pingIntervalMs = pingIntervalMs;
    }

    @Override
    public void run() {
        final boolean bypassed = RuntimeFlags.isBypassed();
        Log2.detail("Starting ping thread");
        while (!this.isInterrupted()) {
            if (bypassed) {
                return;
            }
            // A false result from pause ends the loop before another ping is sent.
            if (!this.pause((long)this.pingIntervalMs) && !bypassed) {
                break;
            }
            this.pinger.sendPing(this.pingIntervalMs);
            if (!bypassed) {
                continue;
            }
            break;
        }
        Log2.info("Terminating ping thread");
    }
}
