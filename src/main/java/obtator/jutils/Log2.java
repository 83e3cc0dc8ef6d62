/*
 * Sends all of the launcher's logging through one log4j logger named "obtator". The many alias
 * methods map onto its info, debug, warn and error levels, and throwable-only variants use the
 * throwable's toString as the message. The class also keeps one static diagnostics service that
 * any caller can set or read. It has event-thread helpers that either run work directly or queue
 * it, and string helpers that mostly delegate to StringUtils.
 */
package obtator.jutils;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The launcher's log, written through log4j. */
public class Log2
{
    /**
     * Every method below writes through this single logger, so the log4j configuration for
     * "obtator" decides which of these calls produce output.
     */
    private static final Logger LOG = LogManager.getLogger("obtator");

    /**
     * Shared static state with no synchronization: setDiagnostics replaces it, getDiagnostics
     * returns it, and it stays null until set.
     */
    private static IDiagnostics diagnostics;

    // ---- info ----

    public static void info(final String message) {
        LOG.info(message);
    }

    public static void log(final String message) {
        LOG.info(message);
    }

    public static void logInfo(final String message) {
        LOG.info(message);
    }

    public static void logMessage(final String message) {
        LOG.info(message);
    }

    public static void logRaw(final String message) {
        LOG.info(message);
    }

    public static void infoWithTrace(final String message, final Throwable t) {
        LOG.info(message, t);
    }

    // ---- detail and debug ----

    public static void detail(final String message) {
        LOG.debug(message);
    }

    public static void logDetail(final String message) {
        LOG.debug(message);
    }

    public static void logVerbose(final String message) {
        LOG.debug(message);
    }

    public static void logDebug(final String message) {
        LOG.debug(message);
    }

    public static void debug(final String message) {
        LOG.debug(message);
    }

    public static void debug(final Throwable t) {
        // The throwable's toString (class name plus message) becomes the log line, and the
        // throwable is passed as well so log4j prints its stack trace.
        LOG.debug(t.toString(), t);
    }

    /** Debug line built with String.format from the pattern and values. */
    public static void debug(final String pattern, final Object[] values) {
        // With debug off, String.format is skipped, so its formatting cost is paid only when the
        // line will be written.
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format(pattern, values));
        }
    }

    /** Logs the calling stack at trace level. */
    public static void trace() {
        if (LOG.isTraceEnabled()) {
            // The Throwable is never thrown; it only captures the current call stack so log4j
            // prints the calling frames under this trace line.
            LOG.trace("Stack trace", new Throwable("trace"));
        }
    }

    // ---- warnings ----

    public static void warn(final String message) {
        LOG.warn(message);
    }

    public static void warning(final String message) {
        LOG.warn(message);
    }

    public static void logWarning(final String message) {
        LOG.warn(message);
    }

    public static void logWarning(final Throwable t) {
        LOG.warn(t.toString(), t);
    }

    // ---- errors ----

    public static void error(final String message) {
        LOG.error(message);
    }

    public static void error(final Throwable t) {
        // The throwable's toString is the message and the throwable itself supplies the trace;
        // err, e, logError, logException, logThrowable and logStackTrace with only a throwable all
        // delegate here.
        LOG.error(t.toString(), t);
    }

    public static void error(final String message, final Throwable t) {
        LOG.error(message, t);
    }

    public static void errorWithTrace(final String message, final Throwable t) {
        LOG.error(message, t);
    }

    public static void err(final String message) {
        LOG.error(message);
    }

    public static void err(final Throwable t) {
        error(t);
    }

    public static void e(final Throwable t) {
        error(t);
    }

    public static void logError(final String message) {
        LOG.error(message);
    }

    public static void logError(final Throwable t) {
        error(t);
    }

    public static void logError(final String message, final Throwable t) {
        LOG.error(message, t);
    }

    public static void logException(final Throwable t) {
        error(t);
    }

    public static void logException(final String message, final Throwable t) {
        LOG.error(message, t);
    }

    public static void logThrowable(final Throwable t) {
        error(t);
    }

    public static void logStackTrace(final Throwable t) {
        error(t);
    }

    public static void logFailure(final String message, final Throwable t) {
        LOG.error(message, t);
    }

    /** Logs an error when a condition that should hold does not. */
    public static void check(final boolean condition, final String message) {
        // The condition is only logged; execution continues the same way whether or not it holds.
        if (!condition) {
            LOG.error(message);
        }
    }

    /** No throwable class is held back from the error log. */
    public static boolean isFiltered(final Throwable t) {
        return false;
    }

    // ---- state ----

    /** Unknown host names are logged unless quiet; the launcher is never quiet. */
    public static boolean isQuiet() {
        return false;
    }

    public static boolean isActive() {
        // The same debug-level check used by debug(pattern, values), so callers can skip building
        // costly messages.
        return LOG.isDebugEnabled();
    }

    /** True when no user directory name is given, so there is nothing to look up. */
    public static boolean isDebugEnabled(final String name) {
        // Only emptiness is checked: null and "" give true, while " " gives false.
        return name == null || name.isEmpty();
    }

    public static IDiagnostics getDiagnostics() {
        return diagnostics;
    }

    public static void setDiagnostics(final IDiagnostics service) {
        diagnostics = service;
    }

    /** Guard value (obfuscation residue): null keeps the working branches live. */
    public static String debugMarker() {
        return null;
    }

    public static void registerWindow(final Window window) {
        // Only the window's component name is written, at debug level; nothing else is kept about
        // the window.
        LOG.debug("Showing window " + window.getName());
    }

    public static void reportRejectedInput() {
        // Rejected input is signalled only by the system beep; nothing is logged.
        Toolkit.getDefaultToolkit().beep();
    }

    // ---- event thread ----

    public static void invokeLater(final Runnable task) {
        // Always queues, even when called on the event thread, unlike runOnEdt, which runs the
        // task at once there.
        EventQueue.invokeLater(task);
    }

    /** Runs the task on the event thread: at once when already there, else queued. */
    public static void runOnEdt(final Runnable task) {
        if (EventQueue.isDispatchThread()) {
            // Running directly keeps the call synchronous on the event thread; queuing from there
            // would delay the task until the current event finishes.
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    public static void run(final Runnable task) {
        runOnEdt(task);
    }

    // ---- strings ----

    public static boolean isEmpty(final String s) {
        // These string checks delegate to StringUtils, whose null and whitespace rules apply
        // unchanged.
        return StringUtils.isEmpty(s);
    }

    public static boolean isBlank(final String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean hasText(final String s) {
        return StringUtils.hasText(s);
    }

    public static boolean areEqual(final String a, final String b) {
        return StringUtils.isEqual(a, b);
    }

    public static String normalize(final String s) {
        return StringUtils.normalize(s);
    }

    public static String safeTrim(final String s) {
        // Null becomes "" instead of null, so the result can be used without a null check; for
        // example, " a " gives "a".
        return s == null ? "" : s.trim();
    }

    public static boolean isNumeric(final String s) {
        // Blank input returns false before parsing, so empty or whitespace-only text never reaches
        // parseDouble.
        if (StringUtils.isBlank(s)) {
            return false;
        }
        try {
            // Whatever parseDouble accepts counts as numeric: " 1e3 " is true after trimming,
            // "NaN" is true as well, and "12abc" throws and gives false.
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String resolvePath(final String folder, final String file) {
        return StringUtils.resolvePath(folder, file);
    }
}
