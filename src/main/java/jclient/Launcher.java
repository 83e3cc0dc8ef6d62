/*
 * The launcher's entry point: it checks arguments and platform setup, starts the login launcher,
 * runs AutoUpdateTask, and downloads default jars unless that task reported other launchers. It
 * then builds the logon session and a LoginStarter. A LaunchNotifier queued on MiscUrlLoader
 * releases the main thread through a shared lock, and after that security setup finishes and the
 * build timestamp is logged. The static block configures logging before the logger is created.
 */
package jclient;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import mivalia.DontObfuscate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.download.JarDownloader;
import obtator.jclient.login.LaunchArgs;
import obtator.jclient.login.Launcher2;
import obtator.jclient.login.LoginCredentials;
import obtator.jclient.login.LoginLauncher;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.JtsMetalLookAndFeel;
import obtator.jtscomponents.plaf.ThemeSettings;
import obtator.jutils.StringUtils;
import obtator.jutils.logging.config.LogConfigurator;
import obtator.security.SecurityInit;
import obtator.security.SecuritySetup;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.url.MiscUrlLoader;

public class Launcher implements DontObfuscate
{
    /**
     * This is assigned in the static block only after LogConfigurator.initialize, so all output
     * follows that configuration.
     */
    private static final Logger logger;

    public static void main(String[] args) throws InterruptedException {
        StringUtils[] guardArray = NeedSslDialog.getGuardArray();
        if (guardArray == null) {
            // When the guard array is null, one argument is required, and with none main prints
            // usage and exits with status 0.
            if (args.length < 1) {
                // No settings directory yet, so no log file: the usage line goes to the console.
                LogConfigurator.addStreamAppender(System.out);
                logger.info("Usage: java -cp <required jar files> " + Launcher.class.getName() + " <srcDir>");
                System.exit(0);
            }
            SecurityInit.applyNoPixFmt();
            SecurityInit.applyJavaFxWorkaround();
            ComponentUtils.initFxPlatform();
        }
        LaunchArgs params = LoginLauncher.startLauncher(args);
        AtomicBoolean workerCompleted = new AtomicBoolean(false);
        SecurityInit.checkJavaVersion();
        StringUtils.invokeAndWait(new AutoUpdateTask(args, workerCompleted));
        // workerCompleted is set only when the update check found other launchers running, and in
        // that case, with a null guard array, jar downloads are skipped.
        if (guardArray == null && workerCompleted.get()) {
            logger.warn("Downloading jars is disabled.");
        } else {
            JarDownloader.downloadDefaultJars();
        }
        LoginLauncher.setLoginMode(true);
        LoginCredentials session = Launcher2.createLogon(params.getLoginArgs(), params.getLoginOptions());
        boolean forceEdao = Launcher2.shouldCheckUpgrade(params.getLoginArgs(), params.getLoginOptions());
        LoginStarter uiStarter = new LoginStarter(params, session, forceEdao);
        // The lock is shared with the notifier, and the loop below rechecks isReleased, so a
        // wakeup without a release goes back to waiting.
        Object lock = new Object();
        LaunchNotifier notifier = new LaunchNotifier(uiStarter, lock);
        MiscUrlLoader.runAfterLoad(notifier);
        synchronized (lock) {
            try {
                // The notifier may have run already on this thread; its flag tells.
                while (!notifier.isReleased()) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                logger.error("Failed launcher connection waiting.", e);
            }
        }
        SecuritySetup.finish();
        logger.info("Launcher created @ " + getBuildTimestamp());
        if (StringUtils.getGuardStrings() == null) {
            NeedSslDialog.setGuardArray(new StringUtils[2]);
        }
    }

    public static void configureSettings() {
        ThemeSettings.applyColorPalette(JtsIniFile.getColorPalletName(JtsIniFile.getDefaultIniPath()));
    }

    /**
     * The configured Metal theme with JtsMetalLookAndFeel is tried first. Any Throwable falls back
     * to the system look and feel, and a failure there is only logged.
     */
    private static void setupLookAndFeel() {
        configureSettings();
        try {
            String themeClassName = ThemeSettings.getThemeClassName();
            MetalTheme theme = ThemeSettings.createTheme(themeClassName);
            MetalLookAndFeel.setCurrentTheme(theme);
            UIManager.setLookAndFeel(JtsMetalLookAndFeel.class.getName());
        } catch (Throwable error) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }

    /**
     * Reads Created-Timestamp from the BUILD-INF/properties resource. A missing resource, a
     * missing key or a read error yields a fallback string instead of throwing, so the log line in
     * main always gets text.
     */
    private static String getBuildTimestamp() {
        StringUtils[] guardArray = NeedSslDialog.getGuardArray();
        try (InputStream is = Launcher.class.getClassLoader().getResourceAsStream("BUILD-INF/properties")) {
            if (is == null)
                return "Unable to locate launcher properties file";

            Properties props = new Properties();
            props.load(is);
            Object builtAt = props.get("Created-Timestamp");
            if (guardArray == null && builtAt == null)
                return "no-timestamp";
            return builtAt.toString();
        } catch (Exception e) {
            logger.error("Error while reading launcher properites = " + e);
            return e.toString();
        }
    }

    /**
     * AutoUpdateTask calls this package-level entry to set up the look and feel.
     */
    static void prepareLookAndFeel() {
        setupLookAndFeel();
    }

    static Logger getLogger() {
        return logger;
    }

    static {
        LogConfigurator.initialize();
        logger = LogManager.getLogger(Launcher.class);
    }
}
