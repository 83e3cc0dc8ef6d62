package obtator.jclient.login;

import java.util.Set;

/** Constants of the login start. */
public final class LoginConstants {
    /** Launch modes ("mode" argument) that never use the network. */
    public static final Set<String> EXCLUDED_MODES = Set.of(DefaultLaunchOptions.OFFLINE_MODE, DefaultLaunchOptions.LOCAL_MODE);

    private LoginConstants() {
    }
}
