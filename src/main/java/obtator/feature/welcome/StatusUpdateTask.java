package obtator.feature.welcome;

/**
 * Puts a status message on the splash, on the event thread.
 */
class StatusUpdateTask implements Runnable {
    final SplashFrame frame;
    final String message;

    StatusUpdateTask(SplashFrame frame, String message) {
        this.frame = frame;
        this.message = message;
    }

    @Override
    public void run() {
        frame.setStatusText(message);
    }
}
