/*
 * Reads and rewrites the auto-restart descriptor, a properties file named autorestart.properties
 * in a restart directory. isRestartMode looks in ClientInfo's restart directory for a descriptor
 * not yet marked consumed. load parses a descriptor into an AutoRestartDescriptor and sets the
 * shared restarting flag. markConsumed writes the file back with the consumed key set. Each call
 * reads the file again, and the flag is the only state kept between calls.
 */
package obtator.autorestart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Properties;

import jclient.ClientInfo;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenType;

/**
 * The session a launcher restarts with. The trading client this launcher starts saves the
 * descriptor in the restart directory (the launcher itself only marks it consumed); the next
 * launcher loads it once, logs in with its session and marks it consumed.
 */
public final class AutoRestart {
    static final String DESCRIPTOR_FILE = "autorestart.properties";
    private static final String TYPE = "type";
    private static final String SESSION_ID = "sessionId";
    private static final String LOGIN_NAME = "loginName";
    private static final String TOKEN_VALUE = "tokenValue";
    private static final String TOKEN_TYPE = "tokenType";
    private static final String PAPER_MODE = "paperMode";
    private static final String CONSUMED = "consumed";

    /**
     * Set only by a successful load and never cleared here; volatile so threads other than the
     * loading one see it.
     */
    private static volatile boolean restarting;

    private AutoRestart() {
    }

    /** An unconsumed descriptor waits in the restart directory. */
    public static boolean isRestartMode() {
        try {
            Properties p = read(ClientInfo.getRestartDir());
            // A missing file gives null, and a missing consumed key parses as false, so a new
            // descriptor counts as waiting.
            return p != null && !Boolean.parseBoolean(p.getProperty(CONSUMED));
        } catch (IOException e) {
            // An unreadable file counts as no restart instead of failing the start.
            return false;
        }
    }

    /** This launcher was started by a restart and loaded its descriptor. */
    public static boolean isRestarting() {
        return restarting;
    }

    public static boolean isActive() {
        return restarting;
    }

    public static AutoRestartDescriptor load(String dir) throws IOException {
        Properties p = read(dir);
        if (p == null) {
            throw new IOException("No auto-restart descriptor in " + dir);
        }
        AutoRestartDescriptorBuilder builder = new AutoRestartDescriptorBuilder()
                .setSessionId(p.getProperty(SESSION_ID))
                .setLoginName(p.getProperty(LOGIN_NAME))
                .setPaperMode(Boolean.parseBoolean(p.getProperty(PAPER_MODE)));
        try {
            // A missing type key defaults to the string "2" before forValue maps it.
            builder.setAutoRestartType(AutoRestartType.forValue(Integer.parseInt(p.getProperty(TYPE, "2"))));
            String token = p.getProperty(TOKEN_VALUE);
            if (token != null && !token.isEmpty()) {
                // The token value is parsed as hexadecimal, so "1f" becomes 31; a missing token
                // type falls back to SOFT.
                builder.setSessionToken(new SessionToken(new BigInteger(token, 16),
                        TokenType.valueOf(p.getProperty(TOKEN_TYPE, TokenType.SOFT.name()))));
            }
        } catch (IllegalArgumentException e) {
            // parseInt and BigInteger throw NumberFormatException, which is a subclass, and
            // TokenType.valueOf throws IllegalArgumentException for an unknown name; each of these
            // becomes an IOException that names the directory.
            throw new IOException("Bad auto-restart descriptor in " + dir + ": " + e.getMessage(), e);
        }
        // Reached only after parsing succeeded, so a bad descriptor leaves the flag false.
        restarting = true;
        return builder.build();
    }

    /** A consumed descriptor is not used again. */
    public static void markConsumed(String dir, boolean consumed) throws IOException {
        Properties p = read(dir);
        // With no descriptor there is nothing to mark, and no file is created.
        if (p != null) {
            p.setProperty(CONSUMED, Boolean.toString(consumed));
            write(dir, p);
        }
    }

    private static Properties read(String dir) throws IOException {
        File file = new File(dir, DESCRIPTOR_FILE);
        // A missing path and a directory of that name both give null, which callers read as no
        // descriptor.
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    private static void write(String dir, Properties p) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(new File(folder, DESCRIPTOR_FILE))) {
            // store writes the comment as a header line and replaces the previous contents,
            // keeping every other key as it was read.
            p.store(out, "auto-restart");
        }
    }
}
