package obtator.jclient.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Constants of the login start. */
public final class LoginConstants {
    /** Launch modes ("mode" argument) that never use the network. */
    // a HashSet, since an unset mode (null) is looked up in it
    public static final Set<String> EXCLUDED_MODES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(DefaultLaunchOptions.OFFLINE_MODE, DefaultLaunchOptions.LOCAL_MODE)));

    private LoginConstants() {
    }
}
