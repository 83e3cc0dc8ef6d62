/*
 * Gathers static helpers that callers use without an instance: null-tolerant string tests and
 * conversions, placeholder filling and HTML-to-text conversion, file and class-loader lookups, OS
 * checks, event-thread scheduling and window placement against the screen's usable bounds. It also
 * holds one shared ConnectionSettings reference, which initSettings stores and the six settings
 * getters all return. Until initSettings runs, those getters give null and getMode gives STANDARD.
 * A separate static String array starts empty; any of its setters replaces it when given a
 * non-null array, and every one of its getters returns that same array.
 */
package obtator.jutils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import jutils.ExceptionHandler;
import obtator.jclient.context.AppContext;
import obtator.jclient.context.IApplicationContext;
import obtator.jclient.login.ConnectionSettings;
import obtator.jsetting.JtsIniFile;

/** String, platform and Swing helpers plus access to the connection settings in use. */
public class StringUtils
{
    /**
     * The OS name is read once at class load and lower-cased with Locale.ROOT, so the prefix tests
     * do not depend on the default locale. A missing property gives "", and then every startsWith
     * test below is false.
     */
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    /**
     * This is a plain static field with no locking. It is null until initSettings stores a value,
     * and every settings getter returns this same reference.
     */
    private static ConnectionSettings settings;

    // ---- strings ----

    public static boolean isEmpty(final String s) {
        // Empty means null or zero length, so whitespace counts as content here, unlike isBlank.
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(final byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static boolean isNotEmpty(final String s) {
        return !isEmpty(s);
    }

    public static boolean isNonEmpty(final String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(final CharSequence s) {
        // String.trim drops only characters up to U+0020, so "  \t" is blank, but a string holding
        // just a non-breaking space is not.
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(final String s) {
        return !isBlank(s);
    }

    public static boolean hasText(final String s) {
        return !isBlank(s);
    }

    public static boolean isEmptyChars(final char[] chars) {
        return chars == null || chars.length == 0;
    }

    public static boolean isValidString(final String s) {
        // Only null fails; "" is valid.
        return s != null;
    }

    public static boolean areEqual(final Object a, final Object b) {
        // The check is null-safe: two nulls are equal, while a null and a value are not.
        return Objects.equals(a, b);
    }

    public static boolean equalsValue(final Object a, final Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(final Object a, final Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isSameText(final String a, final String b) {
        return Objects.equals(a, b);
    }

    public static String nullToEmpty(final String s) {
        return s == null ? "" : s;
    }

    public static String emptyIfNull(final String s) {
        return nullToEmpty(s);
    }

    public static String stringify(final Object value) {
        // Unlike toText, a null value becomes the text "null" rather than "".
        return String.valueOf(value);
    }

    public static String toText(final Object value) {
        return value == null ? "" : value.toString();
    }

    /** Trimmed text with line ends unified; null gives "". */
    public static String normalize(final String s) {
        // "\r\n" must be replaced before a lone '\r'; otherwise each CRLF would turn into two
        // newlines.
        return s == null ? "" : s.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    public static String trimSerial(final String serial) {
        return serial == null ? "" : serial.trim();
    }

    /**
     * The base location of locales.jar from the "language" argument: trimmed, without a trailing
     * "/" or "/locales.jar"; blank gives null (no setting).
     */
    public static String toLocale(final String value) {
        if (isBlank(value)) {
            return null;
        }
        String s = value.trim();
        // The jar suffix is cut before the slashes, so " a/b/locales.jar " gives "a/b".
        if (s.endsWith("/locales.jar")) {
            s = s.substring(0, s.length() - "/locales.jar".length());
        }
        // Every trailing slash is removed, so "a/b///" gives "a/b", and a value of only "/" comes
        // back as "" rather than null.
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Splits on the literal separator; null or "" gives an empty list. */
    public static List<String> split(final String s, final String separator) {
        if (isEmpty(s)) {
            return new ArrayList<String>();
        }
        // Pattern.quote makes the separator literal, so "." or "|" split on that character instead
        // of acting as regex. String.split drops trailing empty pieces: "a,b,," gives [a, b],
        // while ",a" gives ["", a]. The result is a new ArrayList that callers may change.
        return new ArrayList<String>(Arrays.asList(s.split(Pattern.quote(separator))));
    }

    public static List<String> splitToList(final String s, final String separator) {
        return split(s, separator);
    }

    public static String join(final String separator, final List<?> parts) {
        final StringBuilder sb = new StringBuilder();
        // A null list gives "", and null elements are appended as the text "null".
        if (parts != null) {
            for (final Object part : parts) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** Fills "{0}", "{1}"... with the given values. */
    public static String format(final String text, final String[] values) {
        // A null pattern gives "", and null values fill their slot with "".
        String result = nullToEmpty(text);
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // Slots are filled in index order, so a value containing a later slot's marker is
                // filled again. For example, format("{0}", ["{1}", "x"]) gives "x".
                result = result.replace("{" + i + "}", nullToEmpty(values[i]));
            }
        }
        return result;
    }

    /** Replaces each placeholder in the text by the value. */
    public static String format(final String text, final String placeholder, final String value) {
        // Every occurrence is replaced literally, with no regex meaning in the placeholder.
        return nullToEmpty(text).replace(placeholder, nullToEmpty(value));
    }

    /** Plain text of an HTML message: line breaks kept, tags dropped, basic entities decoded. */
    public static String fromHtml(final String html) {
        if (html == null) {
            return "";
        }
        // Breaks and paragraph ends become newlines before tags are stripped; otherwise they would
        // vanish with the other tags. The (?i) flag also catches "<BR/>". "&amp;" is decoded last,
        // so "&amp;lt;" ends as the text "&lt;" instead of "<".
        return html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "")
            .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&amp;", "&").trim();
    }

    /** Text for an HTML pane: line breaks become &lt;br&gt;. */
    public static String formatForHtml(final String text) {
        // CRLF is turned into a single newline first, so it yields one <br> instead of two.
        return nullToEmpty(text).replace("\r\n", "\n").replace("\n", "<br>");
    }

    public static String stackTraceToString(final StackTraceElement[] trace) {
        final StringBuilder sb = new StringBuilder();
        if (trace != null) {
            for (final StackTraceElement element : trace) {
                // Each frame goes on its own line in the "\tat frame" form, ending with the
                // platform line separator; a null trace gives "".
                sb.append("\tat ").append(element).append(System.lineSeparator());
            }
        }
        return sb.toString();
    }

    private static final Pattern IPV4 = Pattern.compile("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}");
    /**
     * It accepts hex digits, dots and colons with at least one colon, optionally in brackets, so
     * both "::1" and "[fe80::1]" match.
     */
    private static final Pattern IPV6 = Pattern.compile("\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.]*\\]?");

    /** True for an IPv4 or IPv6 address literal. */
    public static boolean isIpAddress(final String host) {
        return host != null && (IPV4.matcher(host).matches() || IPV6.matcher(host).matches());
    }

    public static boolean isSet(final int value) {
        // Any non-zero value counts as set, negative ones included.
        return value != 0;
    }

    /** A version bound that was not given (negative, -1 by convention). */
    public static boolean isUnset(final int value) {
        return value < 0;
    }

    public static boolean isValidInt(final int value) {
        // Only strictly positive values pass; 0 and -1 do not.
        return value > 0;
    }

    public static boolean isSpecified(final double value) {
        // Positive infinity passes, while zero, negatives and NaN do not.
        return value > 0 && !Double.isNaN(value);
    }

    public static boolean isNull(final Object value) {
        return value == null;
    }

    public static <T extends Throwable> T findCause(final Throwable throwable, final Class<T> type) {
        // The walk starts with the throwable itself and returns the outermost match. It stops at a
        // throwable whose cause is itself, since getCause would otherwise return the same object
        // forever.
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (type.isInstance(t)) {
                return type.cast(t);
            }
        }
        return null;
    }

    public static boolean isSameProxy(final Proxy a, final Proxy b) {
        return Objects.equals(a, b);
    }

    public static <K, V> Map<K, V> copyMap(final Map<K, V> map) {
        // A LinkedHashMap keeps the source map's iteration order, and a null map gives a new,
        // changeable empty map.
        return map == null ? new LinkedHashMap<K, V>() : new LinkedHashMap<K, V>(map);
    }

    // ---- files and resources ----

    public static String readFile(final String path) throws IOException {
        // The whole file is decoded as UTF-8 and trimmed, so a trailing newline is dropped; an
        // unreadable path throws IOException.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
    }

    public static String childPath(final String parent, final String child) {
        // An empty or null parent returns the child unchanged. Otherwise File joins the two with
        // the platform separator: ("conf", "a.ini") gives "conf/a.ini" on Linux.
        return isEmpty(parent) ? child : new File(parent, child).getPath();
    }

    public static String resolvePath(final String folder, final String file) {
        return childPath(folder, file);
    }

    public static boolean defaultPathExists() {
        final String path = JtsIniFile.getDefaultIniPath();
        // A null default path or a missing file both give false.
        return path != null && new File(path).exists();
    }

    public static ClassLoader getClassLoader(final Class<?> type) {
        final ClassLoader loader = type.getClassLoader();
        // Classes from the bootstrap loader report a null loader, so the system loader stands in.
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    public static URL findResource(final Class<?> type, final String name) {
        // The name is a loader-relative path with '/' separators and no leading slash; the result
        // is null when nothing is found.
        return getClassLoader(type).getResource(name);
    }

    // ---- operating system ----

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isOsX() {
        return isMac();
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    public static boolean isUnix() {
        return !isWindows();
    }

    // ---- Swing threads ----

    /** Runs the task on the event thread and returns when it is done. */
    public static void invokeAndWait(final Runnable task) {
        // EventQueue.invokeAndWait throws an Error when called on the event thread, so there the
        // task runs directly.
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it; the task may not have
            // run yet.
            Thread.currentThread().interrupt();
            Log2.error(e);
        } catch (InvocationTargetException e) {
            // The wrapped cause is logged, so the log shows the task's own exception rather than
            // the wrapper.
            Log2.error(e.getCause() != null ? e.getCause() : e);
        }
    }

    public static void invokeLater(final Runnable task) {
        EventQueue.invokeLater(task);
    }

    public static void runLater(final Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /** Runs the task on the event thread: at once when already there, else queued. */
    public static void execute(final Runnable task) {
        // On the event thread the task runs before execute returns; from any other thread it only
        // runs later, after execute has returned.
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    /** Runs the task and logs what it throws. */
    public static void runSafe(final Runnable task) {
        // Only RuntimeException is caught and logged; Errors still propagate to the caller.
        try {
            task.run();
        } catch (RuntimeException e) {
            Log2.error("Task failed", e);
        }
    }

    public static void reportError() {
        // The method only beeps and shows nothing.
        Toolkit.getDefaultToolkit().beep();
    }

    // ---- window placement ----

    private static Rectangle screenBounds() {
        // getMaximumWindowBounds leaves out areas such as taskbars, so windows are placed inside
        // the usable area.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }

    /** Centres the window on the screen's usable area. */
    public static void centerOnScreen(final Window window) {
        final Rectangle screen = screenBounds();
        final Dimension size = window.getSize();
        // Math.max pins a window that is larger than the screen to the left edge. On a 1920-wide
        // area at x 0, an 800-wide window gets x 560, while a 2000-wide one gets 0 rather than
        // -40.
        final int x = screen.x + Math.max(0, (screen.width - size.width) / 2);
        final int y = screen.y + Math.max(0, (screen.height - size.height) / 2);
        window.setLocation(x, y);
    }

    public static void centerWindow(final Window window) {
        centerOnScreen(window);
    }

    /** Over its visible owner, else centred on the screen. */
    public static void positionWindow(final Window window) {
        final Window owner = window.getOwner();
        // A hidden owner would give a meaningless reference point, so the window is centred on the
        // screen instead.
        if (owner != null && owner.isShowing()) {
            placeWindow(window);
        } else {
            centerOnScreen(window);
        }
    }

    /** Centred over the owner and kept inside the screen. */
    public static void placeWindow(final Window window) {
        // The window is first centred over its owner, then clamped, because centring near a screen
        // edge can push it partly off screen.
        window.setLocationRelativeTo(window.getOwner());
        final Rectangle screen = screenBounds();
        final Rectangle b = window.getBounds();
        // The min keeps the right edge inside and the max then keeps the left edge inside, with
        // the left edge winning for oversized windows. On a 0 to 1920 area, a 400-wide window at x
        // 1700 moves to 1520.
        final int x = Math.max(screen.x, Math.min(b.x, screen.x + screen.width - b.width));
        final int y = Math.max(screen.y, Math.min(b.y, screen.y + screen.height - b.height));
        window.setLocation(x, y);
    }

    // ---- application context ----

    public static void initSettings(final ConnectionSettings connectionSettings) {
        // Null is stored as given, which returns every settings getter to null and getMode to
        // STANDARD.
        settings = connectionSettings;
    }

    public static ConnectionSettings getInstance() {
        return settings;
    }

    public static ConnectionSettings instance() {
        return settings;
    }

    public static ConnectionSettings getSettings() {
        return settings;
    }

    public static ConnectionSettings getSession() {
        return settings;
    }

    public static ConnectionSettings getContext() {
        return settings;
    }

    public static AppContext getAppContext() {
        // This is the same object as getSettings, seen through its AppContext type.
        return settings;
    }

    /** The application mode named by the "mode" argument; STANDARD unless it names IBIS. */
    public static IApplicationContext.Mode getMode() {
        // The mode text is compared ignoring case, so "ibis" also selects IBIS. Null settings, or
        // a null mode, give STANDARD.
        return settings != null && "IBIS".equalsIgnoreCase(settings.getMode()) ? IApplicationContext.Mode.IBIS : IApplicationContext.Mode.STANDARD;
    }

    public static IApplicationContext.Mode getAppMode() {
        return getMode();
    }

    public static void registerHandler(final ExceptionHandler exceptionHandler) {
        ExceptionHandler.installHandler();
    }

    /** Saves the ini file only outside silent mode; no silent mode is set up in the launcher. */
    public static boolean isSilent() {
        return false;
    }

    /**
     * This returns a fixed answer, as do the switches down to prefersOpaqueColors: true here, and
     * false for the three colour and translucency switches.
     */
    public static boolean isComponentNamingEnabled() {
        return true;
    }

    public static boolean useComponentNames() {
        return isComponentNamingEnabled();
    }

    public static boolean shouldLogProxy() {
        return true;
    }

    public static boolean disablesTranslucency() {
        return false;
    }

    public static boolean forcesOpaqueColors() {
        return false;
    }

    public static boolean prefersOpaqueColors() {
        return false;
    }

    /** Logs that the one-time-password prompt may ask for a complex code. */
    public static void complexOtpWarning() {
        // The method only writes a debug log line and prompts nothing.
        Log2.debug("Prompting for a one-time password");
    }

    // ---- guard values (obfuscation residue) ----
    // Callers test these only against null: a null value runs the setters of the dead branches,
    // so the guard is never null. The setters store only non-null values.

    private static String[] guard = new String[0];

    /**
     * Each getter returns the stored array itself, not a copy, so writes to its elements are seen
     * by every other getter.
     */
    public static String[] getGuard() { return guard; }
    public static String[] getFlags() { return guard; }
    public static String[] getMarkers() { return guard; }
    public static String[] getGuardState() { return guard; }
    public static String[] getGuardStrings() { return guard; }
    public static String[] getSafeValue() { return guard; }
    public static String[] getStateArray() { return guard; }
    public static String[] getMarks() { return guard; }
    public static String[] getSharedNames() { return guard; }
    public static String[] getStrings() { return guard; }
    public static String[] getBuffer() { return guard; }
    public static String[] getControlFlags() { return guard; }
    public static String[] getValues() { return guard; }
    public static String[] currentMarker() { return guard; }
    public static String[] getCurrent() { return guard; }
    public static String[] getCurrentUser() { return guard; }

    /**
     * Each setter keeps the caller's array reference as it is, so later changes the caller makes
     * to that array show through the getters.
     */
    public static void setGuard(final String[] values) { store(values); }
    public static void setFlags(final String[] values) { store(values); }
    public static void setMarker(final String[] values) { store(values); }
    public static void setMarkers(final String[] values) { store(values); }
    public static void setGuardState(final String[] values) { store(values); }
    public static void setGuardStrings(final String[] values) { store(values); }
    public static void setStateArray(final String[] values) { store(values); }
    public static void setMarks(final String[] values) { store(values); }
    public static void setSharedNames(final String[] values) { store(values); }
    public static void setStrings(final String[] values) { store(values); }
    public static void setBuffer(final String[] values) { store(values); }
    public static void setArgs(final String[] values) { store(values); }

    // called only in dead branches
    public static void logArgs(final String[] values) { store(values); }
    public static void validate(final String[] values) { store(values); }
    public static void fill(final String[] values) { store(values); }
    public static void join(final String[] values) { store(values); }

    private static void store(final String[] values) {
        // A null argument is ignored, so the array keeps its last non-null value and starts as the
        // empty array.
        if (values != null) {
            guard = values;
        }
    }
}
