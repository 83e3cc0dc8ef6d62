package obtator.feature.welcome;

import java.awt.Window;

import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.ClientSession;
import obtator.jclient.login.LoginCredentials;

/**
 * Owns the splash screen shown while a login runs: opens it, advances its steps and closes it.
 */
public final class WelcomeManager {
    private static final Logger LOG = LogManager.getLogger(WelcomeManager.class);
    private static final int STEPS = 40;
    private static final WelcomeManager instance = new WelcomeManager();

    private volatile SplashFrame splash;
    private volatile WelcomeContext context = WelcomeContext.NONE;
    private volatile boolean blocked;
    private int step;

    private WelcomeManager() {
    }

    public static WelcomeManager getInstance() {
        return instance;
    }

    public static WelcomeContext getContext() {
        return instance.context;
    }

    public static SplashFrame getSplashFrame() {
        return instance.splash;
    }

    public static Window getWelcomeWindow() {
        return instance.splash;
    }

    /** The splash while it is showing, else null. */
    public static Window getActiveWindow() {
        SplashFrame s = instance.splash;
        return s != null && s.isVisible() ? s : null;
    }

    /**
     * Opens the splash for a login started from the given window. Closing the splash gives the
     * window back to the user.
     */
    public static void show(final JFrame parent, WelcomeContext info, LoginCredentials credentials) {
        closeWelcome();
        instance.context = info != null ? info : WelcomeContext.NONE;
        instance.step = 0;
        SplashFrame frame = new SplashFrame(parent, STEPS, () -> onSplashClosed(parent), false);
        instance.splash = frame;
        frame.showStatusText(credentials != null ? credentials.getUserName() : null,
                credentials != null && credentials.isDemoUser());
        frame.showStatus("login", "start");
        if (!instance.blocked) {
            frame.setVisible(true);
        }
        LOG.info("welcome shown");
    }

    /** Advances the splash by one login step. */
    public static void update() {
        SplashFrame s = instance.splash;
        if (s != null) {
            s.showStatus("login", "step" + (++instance.step));
        }
    }

    public static void setConnectionWarning(boolean warning) {
        SplashFrame s = instance.splash;
        if (s != null) {
            s.setConnectionError(warning);
        }
    }

    /** Closes the splash; the login window it hid comes back. */
    public static void closeWelcome() {
        SplashFrame s = instance.splash;
        instance.splash = null;
        if (s != null) {
            s.bringToFront();
            s.dispose();
        }
    }

    /** While blocked (a dialog of the login needs the screen) the splash is hidden. */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        SplashFrame s = splash;
        if (s != null) {
            s.setVisible(!blocked);
        }
    }

    private static void onSplashClosed(JFrame parent) {
        closeWelcome();
        if (parent instanceof ClientSession) {
            ((ClientSession) parent).setUiEnabled(true);
        }
        if (parent != null) {
            parent.setVisible(true);
            parent.toFront();
        }
    }
}
