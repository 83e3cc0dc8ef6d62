/*
 * Starts the launcher in the test JVM and checks the state it leaves behind, then starts it in a
 * child JVM with no argument. The first test writes a one-section ini into a temporary settings
 * directory, calls Launcher.main with that directory and polls the window list on the event thread
 * for up to 30 seconds until a showing LoginWindow appears. It then checks the rewritten ini file,
 * the launcher log, the message bundle and the installed look and feel. The second test needs its
 * own process because the launcher ends with System.exit.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.i18n.I18n;
import obtator.jclient.LoginWindow;
import obtator.jtscomponents.plaf.JtsMetalLookAndFeel;

/** The launcher started with a settings directory shows the login window. */
class LauncherStartTest {

    @Test
    void startShowsLoginWindowWithSettingsLogBundleAndLookAndFeel(@TempDir Path settings) throws Exception {
        // Only a Communication section with a region is given, so the later check can show that
        // this section survives the rewrite and that a Logon section is added.
        Files.writeString(settings.resolve("jts.ini"), "[Communication]\nRegion=usa\n");
        // The window is looked for afterwards by polling, so it may appear some time after this
        // call.
        Launcher.main(new String[] {settings.toString()});

        LoginWindow window = null;
        // The loop ends as soon as a window is found or 30 seconds have passed, whichever comes
        // first.
        for (long end = System.currentTimeMillis() + 30_000; window == null && System.currentTimeMillis() < end; ) {
            AtomicReference<LoginWindow> shown = new AtomicReference<>();
            // Swing windows are read on the event thread, and the AtomicReference carries the
            // result out of the lambda, which cannot assign a local variable.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // A LoginWindow that exists but is not yet visible does not count, so polling
                    // goes on until it is shown.
                    if (w instanceof LoginWindow && w.isShowing()) {
                        shown.set((LoginWindow) w);
                    }
                }
            });
            window = shown.get();
            if (window == null) {
                // At 200 ms a pass, the 30-second deadline allows about 150 passes.
                Thread.sleep(200);
            }
        }
        assertNotNull(window, "login window not shown");

        // the ini file is read and written back: the given section kept, the Logon section added
        String ini = Files.readString(settings.resolve("jts.ini"), StandardCharsets.ISO_8859_1);
        // All three parts must be present, and the whole file is printed when the check fails.
        assertTrue(ini.contains("[Logon]") && ini.contains("[Communication]") && ini.contains("Region=usa"), ini);

        File log = settings.resolve("launcher.log").toFile();
        assertTrue(log.isFile(), "no launcher.log in the settings directory");
        // The log must be in the settings directory and must record that the window was shown.
        assertTrue(Files.readString(log.toPath()).contains("Login window shown"));

        assertEquals("Already a customer?", I18n.getString("Already_a_customer"));
        // This guards against a lookup that echoes the key back, which the equality check alone
        // would not tell apart from a bundle that is missing.
        assertNotEquals("Already_a_customer", I18n.getString("Already_a_customer"));
        assertTrue(UIManager.getLookAndFeel() instanceof JtsMetalLookAndFeel, UIManager.getLookAndFeel().toString());
        // the window stays open: closing it ends the program (System.exit) and so the test JVM
    }

    /**
     * A child java process with the same class path runs Launcher as its main class with no
     * argument, so its System.exit ends only that process.
     */
    @Test
    void withoutArgumentLogsUsageAndExitsWithZero() throws Exception {
        // System.exit: run in its own JVM
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), Launcher.class.getName())
                .redirectErrorStream(true).start();
        // readAllBytes returns only when the child closes its output, and stderr is merged, so
        // this holds everything the child printed.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "launcher without argument did not end");
        // The child's output is the failure message, so a wrong exit code shows what the launcher
        // printed.
        assertEquals(0, p.exitValue(), output);
        assertTrue(output.contains("Usage: java -cp <required jar files> jclient.Launcher <srcDir>"), output);
    }
}
