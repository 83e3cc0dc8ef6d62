/*
 * Thread that polls once a second and ends on interrupt or when pause returns false. Once a
 * positive last response time has been set, it calls onNoResponseTimeout after more than the
 * timeout has passed since that time, then exits.
 */
package obtator.jauthentication;

import obtator.jutils.BackgroundThread;
import obtator.jutils.Log2;

public class ResponseTimeoutMonitor extends BackgroundThread {

	private static final int POLL_MILLIS = 1_000;
	private static final int MILLIS_PER_SECOND = 1_000;
	/**
	 * Volatile so that callers on other threads can reset the clock through setLastResponseTime.
	 */
	private volatile long lastResponseTime;
	private final AuthConstants listener;
	private final int timeoutMillis;

	public void setLastResponseTime(long lastResponseTime) {
		this.lastResponseTime = lastResponseTime;
	}

	public ResponseTimeoutMonitor(AuthConstants listener, int timeoutSeconds, String threadName) {
		super(threadName);
		this.listener = listener;
		// Converts seconds to milliseconds, so 30 becomes 30000; the check in run requires
		// strictly more than this.
		this.timeoutMillis = timeoutSeconds * MILLIS_PER_SECOND;
	}

	@Override
	public void run() {
		Log2.info("Starting auth response monitor thread");
		while (!isInterrupted()) {
			if (!pause(POLL_MILLIS)) {
				break;
			}
			// nothing to measure until a response time has been set
			if (lastResponseTime <= 0) {
				continue;
			}
			long timeElapsed = System.currentTimeMillis() - lastResponseTime;
			boolean isTimedOut = timeElapsed > timeoutMillis;
			if (!isTimedOut) {
				continue;
			}
			listener.onNoResponseTimeout();
			break;
		}
		Log2.info("Terminating auth response monitor thread");
	}
}
