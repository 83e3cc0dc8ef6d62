package jclient;

import java.io.File;
import java.util.Optional;

import obtator.jutils.BuildInfo;

/**
 * Facts about the installed client, read from system properties set by the start script, with
 * the working directory as the install directory when none is given.
 */
public final class ClientInfo {
    private static final String INSTALL_DIR_PROPERTY = "installDir";
    private static final String RESTART_DIR_PROPERTY = "restartDir";
    private static final String VM_OPTIONS_PROPERTY = "vmOptionsFile";
    private static final String API_PORT_PROPERTY = "apiPort";
    private static final String CODEBASE_PROPERTY = "codebase";
    private static final String HIDE_DEMO_LINK_PROPERTY = "hideDemoLink";

    private ClientInfo() {
    }

    public static String getInstallDir() {
        return System.getProperty(INSTALL_DIR_PROPERTY, System.getProperty("user.dir"));
    }

    /** Where a restarting client finds the descriptor left by the one before it. */
    public static String getRestartDir() {
        return System.getProperty(RESTART_DIR_PROPERTY, new File(getInstallDir(), "restart").getPath());
    }

    public static String getVersion() {
        return BuildInfo.getVersion();
    }

    public static String getVmOptionsFile() {
        return System.getProperty(VM_OPTIONS_PROPERTY);
    }

    /** The API port given on the command line; empty when none or not a number. */
    public static Optional<Integer> getApiPort() {
        String value = System.getProperty(API_PORT_PROPERTY);
        try {
            return value == null ? Optional.empty() : Optional.of(Integer.valueOf(value.trim()));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    public static String getCodebaseUrl() {
        return System.getProperty(CODEBASE_PROPERTY);
    }

    public static boolean isDemoLinkHidden() {
        return Boolean.getBoolean(HIDE_DEMO_LINK_PROPERTY);
    }
}
