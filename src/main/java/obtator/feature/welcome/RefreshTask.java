package obtator.feature.welcome;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * One-second tick of the splash countdown ("Retry in $sec seconds"). When the countdown reaches
 * zero the optional action runs once.
 */
class RefreshTask extends TimerTask {
    final SplashFrame frame;
    final Runnable onExpired;
    private volatile boolean active = true;

    RefreshTask(SplashFrame frame, Runnable onExpired) {
        this.frame = frame;
        this.onExpired = onExpired;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void run() {
        if (!active) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            if (!frame.tick() && onExpired != null) {
                cancel();
                onExpired.run();
            }
        });
    }
}
