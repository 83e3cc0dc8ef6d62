package obtator.feature.welcome;

/**
 * Hides the connection error and shows the connection status link again.
 */
class HideTask implements Runnable {
    final SplashFrame frame;

    HideTask(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.setConnectionError(false);
    }
}
