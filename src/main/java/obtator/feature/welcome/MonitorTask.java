package obtator.feature.welcome;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs when the login made no progress for the monitor period: logs the stuck step and shows the
 * connection status prompt.
 */
class MonitorTask implements Runnable {
    private static final Logger LOG = LogManager.getLogger(MonitorTask.class);
    final SplashFrame frame;

    MonitorTask(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        LOG.warn(SplashFrame.LOG_PREFIX + "no progress at step " + frame.getCurrentStep());
        frame.setMonitorState(frame.getCurrentStep());
        frame.showErrorPrompt();
    }
}
