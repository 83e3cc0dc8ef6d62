package obtator.jclient;

/**
 * Guard values read by the login classes; each keeps the working branch of its callers live.
 */
final class LoginFrame {
    private LoginFrame() {
    }

    static int getModeFlag() {
        return 1;
    }

    static int getRuntimeFlag() {
        return 0;
    }
}
