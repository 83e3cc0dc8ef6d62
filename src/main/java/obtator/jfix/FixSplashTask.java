package obtator.jfix;

import obtator.feature.welcome.SplashFrame;

/** Refreshes the splash screen's version label with the configured message. */
final class FixSplashTask implements Runnable {
    private final SplashFrame splash;

    FixSplashTask(SplashFrame splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        splash.updateVersionLabel();
    }
}
