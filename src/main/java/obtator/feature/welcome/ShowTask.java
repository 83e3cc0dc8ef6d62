package obtator.feature.welcome;

/**
 * Shows the connection error on the splash.
 */
class ShowTask implements Runnable {
    final SplashFrame frame;

    ShowTask(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.setConnectionError(true);
    }
}
