/*
 * Sets up and changes the Log4J 2 configuration. initialize installs a dev or prod configuration
 * factory chosen by the debug flag and then reconfigures the context. The add methods attach named
 * appenders to the root logger of whatever configuration is current at the time. Each add method
 * first removes any appender with the same name, so a repeat call replaces the sink instead of
 * adding a second one. File, rolling-file and stream sinks share one pattern layout and take every
 * level in debug mode, INFO and above otherwise. A static suppressed flag, false at class load,
 * switches several methods between an active and a suppressed path.
 */
package obtator.jutils.logging.config;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.RolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.TimeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.action.Action;
import org.apache.logging.log4j.core.appender.rolling.action.DeleteAction;
import org.apache.logging.log4j.core.appender.rolling.action.IfAccumulatedFileCount;
import org.apache.logging.log4j.core.appender.rolling.action.IfFileName;
import org.apache.logging.log4j.core.appender.rolling.action.PathCondition;
import org.apache.logging.log4j.core.appender.rolling.action.PathSortByModificationTime;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.core.layout.PatternLayout;

import obtator.jsetting.SettingsAccess;
import obtator.jutils.IDiagnostics;
import obtator.jutils.StringUtils;

/**
 * Log4J 2 initialization service.
 */
@SuppressWarnings("deprecation")
public class LogConfigurator {
    private LogConfigurator() {
    }

    static {
        // These properties name the shutdown callback registry class and enable the shutdown hook.
        // They are set in the static initializer so they are in place before initialize first
        // runs.
        System.setProperty("log4j.shutdownCallbackRegistry", TwsShutdownCallbackRegistry.class.getName());
        System.setProperty("log4j.shutdownHookEnabled", "true");
        setSuppressed(false);
    }

    /**
     * Every appender built here that has a layout uses this pattern. ${instanceid:} is resolved by
     * InstanceIdLookup, and %throwable prints any stack trace after the message.
     */
    private static final String layoutPattern =
        "%date{yyyy-MM-dd HH:mm:ss.SSS} [${instanceid:}] %-5level [%t] - %msg%n%throwable";
    /**
     * The date is inserted before the extension of rolled files, so server.log rolls to
     * server.yyyyMMdd.log.
     */
    final private static String rollingSuffixPattern = "." + "%d{yyyyMMdd}";
    /**
     * Sets the rollover index range and the number of dated backups the delete action keeps.
     */
    final private static int maxBackupFiles = 6;

    /**
     * Set by initialize and null until its first call.
     */
    private static LoggerContext loggerContext;
    private static boolean suppressed;

    /**
     * The factory is chosen from the debug flag and installed before the context is fetched. A
     * context may already exist (classes loaded by the debug check create loggers), so it is
     * reconfigured through the installed factory.
     */
    public static synchronized void initialize() {
        // Only a repeat call finds a context here, and that context is initialized again before
        // the factory is replaced.
        if (loggerContext != null)
            loggerContext.initialize();

        final ConfigurationFactory configFactory = isDebugEnabled() ?
            new DevConfigurationFactory() :
            new ProdConfigurationFactory();
        // The factory must be installed first so that the reconfigure below builds its
        // configuration from it.
        ConfigurationFactory.setConfigurationFactory(configFactory);

        loggerContext = LoggerContext.getContext(false);
        loggerContext.reconfigure();
    }

    public static synchronized void addFileAppender(final File logFile) {
        // A null file is ignored and leaves any existing FileAppender in place.
        if (logFile == null)
            return;

        final String appenderName = FileAppender.class.getSimpleName();
        // Appenders are named by simple class name, so removing by that name stops repeated calls
        // from stacking file sinks.
        removeAppender(appenderName);

        final Configuration config = currentConfiguration();

        // Opens the file in append mode with buffered IO, immediate flush and no file locking.
        // ignoreExceptions is true, so write failures are not rethrown to the logging caller.
        final Appender appender = FileAppender.createAppender(
            logFile.getAbsolutePath(),
            String.valueOf(true), // append
            String.valueOf(false), // locking
            appenderName,
            String.valueOf(true), // immediate flush
            String.valueOf(true), // ignore exceptions
            String.valueOf(true), // buffered IO
            null, // buffer size
            createPatternLayout(config),
            null, // filter
            String.valueOf(false), // advertise
            null, // advertiseURI
            config);
        // Started before it is attached, so it is already running when the root logger routes
        // events to it.
        appender.start();

        config.addAppender(appender);
        // Debug mode lets every level through to this sink; otherwise events below INFO are
        // dropped.
        config.getRootLogger().addAppender(appender, isDebugEnabled() ? Level.ALL : Level.INFO, null);
    }

    public static synchronized void addRollingFileAppender(final File logPathName) {
        // Only the active path rejects a null path and replaces an existing rolling appender. The
        // suppressed path goes straight to building a new one.
        if (isActive()) {
            if (logPathName == null)
                return;
            removeRollingFileAppender();
        }

        final Configuration config = currentConfiguration();

        // Uses the same name that removeRollingFileAppender looks up.
        final Appender appender = createRollingFileAppender(
            RollingFileAppender.class.getSimpleName(),
            logPathName,
            createPatternLayout(config),
            config);
        appender.start();
        config.addAppender(appender);
        config.getRootLogger().addAppender(appender, isDebugEnabled() ? Level.ALL : Level.INFO, null);
    } // addRollingFileAppender

    public static synchronized void removeRollingFileAppender() {
        removeAppender(RollingFileAppender.class.getSimpleName());
    }

    public static synchronized void addStreamAppender(final OutputStream dest) {
        if (dest == null)
            return;

        final String appenderName = StreamAppender.class.getSimpleName();
        removeAppender(appenderName);

        final Configuration config = currentConfiguration();

        // StreamAppender.stop closes dest, so replacing or removing this sink also closes the
        // caller's stream.
        final Appender appender = new StreamAppender(
            appenderName,
            createPatternLayout(config),
            dest);
        appender.start();
        config.addAppender(appender);
        config.getRootLogger().addAppender(appender, isDebugEnabled() ? Level.ALL : Level.INFO, null);
    } // addStreamAppender

    /** Adds appender which reports logged throwables to the diagnostics service. */
    public static synchronized void addDiagnosticsAppender(final IDiagnostics diagnostics) {
        if (diagnostics == null)
            return;
        // Note this logger doesn't use layout and is intended only for throwables
        final String appenderName = DiagnosticsAppender.class.getSimpleName();
        removeAppender(appenderName);
        final Configuration config = currentConfiguration();
        // No filter and no layout, with ignoreExceptions true. DiagnosticsAppender reads only the
        // throwable and never formats the event.
        final Appender appender = new DiagnosticsAppender(
            appenderName, null, null, true, diagnostics);
        appender.start();
        config.addAppender(appender);
        // Uses ALL whatever the debug mode, so DiagnosticsAppender alone decides which levels
        // count as problems.
        config.getRootLogger().addAppender(appender, Level.ALL, null);
    } // addDiagnosticsAppender

    /** Adds appender for any custom handling of log events. */
    public static synchronized void addCustomAppender(final AppenderCallback callback) {
        if (callback == null)
            return;
        final String appenderName = CallbackAppender.class.getSimpleName();
        removeAppender(appenderName);
        final Configuration config = currentConfiguration();
        // Unlike the diagnostics sink, the callback appender gets the shared layout.
        final Appender appender = new CallbackAppender(
            appenderName,
            null,
            createPatternLayout(config),
            true,
            callback);
        appender.start();
        config.addAppender(appender);
        // The callback receives events of every level.
        config.getRootLogger().addAppender(appender, Level.ALL, null);
    }

    public static Configuration createConfiguration(
        final String nameString,
        final Level rootLevel,
        final Level statusLevel
    ) {
        // Builds a minimal configuration with only a root logger at rootLevel. A monitor interval
        // of 0 turns off reload checks, and statusLevel with the "disable" verbosity governs
        // Log4J's own status output.
        final ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
        return builder.setConfigurationName(nameString)
            .add(builder.newRootLogger(rootLevel))
            .setMonitorInterval("0")
            .setStatusLevel(statusLevel)
            .setVerbosity("disable")
            .build();
    } // createConfiguration

    /**
     * @return TWS-wide default layout
     * @param configuration
     */
    public static Layout<? extends Serializable> createPatternLayout(final Configuration configuration) {
        // Binding the configuration lets lookups such as ${instanceid:} in the pattern be resolved
        // when events are formatted.
        return PatternLayout.newBuilder()
            .withConfiguration(configuration)
            .withPattern(layoutPattern)
            .build();
    }

    public static Appender createConsoleAppender(final Configuration configuration) {
        // Writes to standard output. With follow set to false, a later System.setOut is not picked
        // up.
        return ConsoleAppender.newBuilder()
            .setFollow(false)
            .setLayout(createPatternLayout(configuration))
            .setName(ConsoleAppender.class.getSimpleName())
            .setTarget(ConsoleAppender.Target.SYSTEM_OUT)
            .build();
    }

    public static Appender createRollingFileAppender(
        final String name,
        final File logPathName,
        final Layout<? extends Serializable> layout,
        final Configuration configuration
    ) {
        final String filePath = logPathName.getAbsolutePath();

        String filePattern;
        final boolean suppressed = isSuppressed();
        // Look for the extension within the file name only, not in parent directories
        final int extIndex = filePath.indexOf('.', filePath.length() - logPathName.getName().length());
        if (extIndex == -1) { // dotless file name
            filePattern = filePath + rollingSuffixPattern;
        } else { // "base.log"
            // For example, /logs/server.log gives /logs/server.%d{yyyyMMdd}.log, and the date is
            // filled in at rollover.
            filePattern = filePath.substring(0, extIndex) + rollingSuffixPattern + filePath.substring(extIndex);
            // When suppressed, the suffix goes after the full name instead, giving
            // /logs/server.log.%d{yyyyMMdd}.
            if (suppressed) {
                StringUtils.join(new String[2]);
                filePattern = filePath + rollingSuffixPattern;
            }
        }

        // An interval of 1 with modulate true rolls over once per smallest date unit in the file
        // pattern. With yyyyMMdd that is daily, aligned to the day boundary.
        final TriggeringPolicy trigger = TimeBasedTriggeringPolicy.createPolicy(String.valueOf(1), String.valueOf(true));

        // Ensure that only "basename.yyyymmdd.log" files in the folder get deleted.
        final String filter =
            logPathName.getName().replaceFirst("[.][^.]+$", "") // "basename.log" -> "basename"
            + "\\.[0-9]{8}\\.log"
            ;
        // Searches only the log's own folder (depth 1) and sorts newest first by modification
        // time. The file count condition is nested under the name condition, so only matching
        // dated files are counted, and any beyond the sixth newest are deleted.
        final Action[] actions = new Action[] {
            DeleteAction.createDeleteAction(
                logPathName.getParent(),
                false, // followLinks
                1, // maxDepth
                false, // testMode
                new PathSortByModificationTime(true),
                new PathCondition[] {
                    IfFileName.createNameCondition(
                        null, // glob
                        filter,
                        new PathCondition[] {
                            IfAccumulatedFileCount.createFileCountCondition(maxBackupFiles) } ) },
                null, // scriptCondition
                configuration) };
        // No compression is used. The delete action runs on each rollover, and with
        // stopCustomActionsOnError false an error in one action does not stop later ones.
        final RolloverStrategy rolloverStrategy = DefaultRolloverStrategy.createStrategy(
            String.valueOf(maxBackupFiles), // max
            String.valueOf(1), // min
            String.valueOf(maxBackupFiles), // fileIndex
            null, // compressionLevelStr
            actions,
            false, // stopCustomActionsOnError
            configuration);
        // Live output always goes to filePath. filePattern names the file it is renamed to when
        // the trigger fires.
        return RollingFileAppender.createAppender(
            filePath,
            filePattern,
            String.valueOf(true), // append
            name,
            String.valueOf(true), // bufferedIO
            null, // bufferSizeStr
            String.valueOf(true), // immediateFlush
            trigger,
            rolloverStrategy,
            layout,
            null, // filter
            String.valueOf(true), // ignoreExceptions
            String.valueOf(false), // advertise
            null, // advertiseURI
            configuration);

    } // createRollingFileAppender

    private static boolean isDebugEnabled() {
        // Debug is on if the "debug" system property equals "true", ignoring case, or if the
        // settings store's debug flag is set.
        return Boolean.valueOf(System.getProperty("debug"))
            || SettingsAccess.getStore().isDebug();
    }

    private static Configuration currentConfiguration() {
        // Reads the configuration fresh on each call, so appenders go into whichever configuration
        // the context currently holds.
        return LoggerContext.getContext(false).getConfiguration();
    }

    @SuppressWarnings("unchecked")
    private static synchronized void removeAppender(final String appenderName)
        // Detaches the named appender from the configuration and its root logger, then stops it.
    {
        final Configuration config = currentConfiguration();
        final Appender appender = config.getAppender(appenderName);
        // On the active path a missing appender is a no-op. Otherwise it is taken out of both the
        // configuration's appender map and the root logger before it is stopped, so the logger no
        // longer routes to it once it shuts down.
        if (isActive()) {
            if (appender == null)
                return;
            config.getAppenders().remove(appenderName);
            config.getRootLogger().removeAppender(appenderName);
        } // if active

        appender.stop();
    } // removeAppender

    /**
     * Sets whether this service is suppressed.
     *
     * @param b true to suppress the service; false (initial) to make it active.
     */
    public static void setSuppressed(final boolean b) {
        suppressed = b;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isActive() {
        return !isSuppressed();
    }

} // LogConfigurator
