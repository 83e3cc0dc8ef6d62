/*
 * Builds a one-entry jar in a served directory and starts an HTTP stub and a login-server stub on
 * ports they choose. It points the client at them through the ini file and system properties, then
 * runs Launcher.main on a daemon thread. The test then drives each dialog in turn by finding
 * buttons by their text and clicking them on the event thread. waitForWindow and waitForMessage
 * poll through ProgramHarness.waitFor until a matching window shows, and click finds a button
 * under a root container.
 */
package obtator.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.Launcher;
import obtator.autoupdate.UpdateErrorDialog;
import obtator.i18n.I18n;
import obtator.jclient.LoginWindow;
import testsupport.ProgramHarness;

/**
 * At start the update check fails (retry, then continue), the listed jars are fetched from
 * the HTTP stand-in into the settings' jars folder, and the login waits for them: a jar the server
 * lacks asks to retry or exit, and a retry that fails again ends in the fatal download error and
 * ends the login attempt.
 */
class JarDownloadStartTest {

    @Test
    void startFetchesJarsAndLoginReportsFailedDownload(@TempDir Path served, @TempDir Path settings) throws Exception {
        // The jar gets one entry so it has a real size, which the fetched copy is later compared
        // with.
        File jar = served.resolve("one.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("one".getBytes());
        }
        // Each stub is given port "0" and its real port is read back from its port field, and
        // try-with-resources closes both.
        try (ProgramHarness.Stub http = ProgramHarness.startStub("HttpStub", "0", served.toString());
                ProgramHarness.Stub server = ProgramHarness.startStub("LoginServerStub", "0", "alice", "secret")) {
            // The ini points the login peer at the login-server stub.
            Files.writeString(settings.resolve("jts.ini"), "[Communication]\nPeer=127.0.0.1:" + server.port + "\n");
            // Jar names are resolved against this codebase, so they map to files in the served
            // directory.
            System.setProperty("codebase", "http://127.0.0.1:" + http.port + "/");
            // one.jar exists in the served directory and missing.jar does not, which later leads
            // to the download error at login.
            System.setProperty("obtator.jars", "one.jar;missing.jar");
            System.setProperty("install4jType", "updatable");
            // This makes the update check fail, so an UpdateErrorDialog appears before the login
            // window.
            System.setProperty("qa.simulateUpdateError", "true");
            // main runs on its own thread because the test must go on to click its dialogs, and
            // the daemon flag keeps the thread from holding the JVM open.
            Thread main = new Thread(() -> {
                try {
                    Launcher.main(new String[] {settings.toString()});
                } catch (InterruptedException ignored) {
                    // the test ended
                }
            });
            main.setDaemon(true);
            main.start();

            UpdateErrorDialog first = waitForWindow(UpdateErrorDialog.class);
            click(first, I18n.getMessage("Try_Again"));
            ProgramHarness.waitFor(() -> { UpdateErrorDialog d = ProgramHarness.findWindow(UpdateErrorDialog.class);
                return d != null && d != first; }, 10_000, "no second update check after Try Again");
            UpdateErrorDialog second = ProgramHarness.findWindow(UpdateErrorDialog.class);
            // A new dialog instance shows that Try Again ran the check a second time.
            assertNotSame(first, second);
            click(second, I18n.getMessage("Continue_To_Login"));

            LoginWindow window = waitForWindow(LoginWindow.class);
            File[] fetched = new File[1];
            ProgramHarness.waitFor(() -> {
                // A fetched file is named one_<seconds-rounded millis>.dat, and it is accepted
                // only when exactly one exists and its length equals the source jar's, so a partly
                // written file does not pass.
                File[] files = settings.resolve("jars").toFile().listFiles((d, n) -> n.startsWith("one_") && n.endsWith(".dat"));
                return files != null && files.length == 1 && (fetched[0] = files[0]).length() == jar.length();
            }, 10_000, "one.jar not fetched into the jars folder");
            // The stamp is the modification time truncated to whole seconds; for example, 5678 ms
            // gives one_5000.dat.
            assertEquals("one_" + jar.lastModified() / 1000 * 1000 + ".dat", fetched[0].getName());

            // The fields are filled and the button is clicked on the event thread, since these are
            // Swing components.
            ProgramHarness.onEdt(() -> {
                window.getUserField().setText("alice");
                window.getPasswordField().setText("secret");
                window.getLoginButton().doClick();
                return null;
            });
            // The download error is for missing.jar, and OK takes the retry path, which fails
            // again because the file is still not served.
            JDialog question = waitForMessage(I18n.get("Obtator_download_error"));
            click(question, javax.swing.UIManager.getString("OptionPane.okButtonText"));
            waitForMessage(I18n.get("Obtator_fatal_download_error"));
            // the fatal failure ends the login attempt: no login request reaches the server
            Thread.sleep(2_000);
            // The stub's output must lack the login-request marker, and the full output is the
            // failure message.
            assertFalse(server.printed(";521;"), server.output.toString());
            // The window must be showing again with its login button enabled, checked on the event
            // thread for up to 10 seconds.
            ProgramHarness.waitFor(() -> ProgramHarness.onEdt(() -> window.isShowing() && window.getLoginButton().isEnabled()),
                    10_000, "login window not given back");
        }
    }

    /**
     * Polls for up to 30 seconds, then looks the window up again to return it.
     */
    private static <T extends java.awt.Window> T waitForWindow(Class<T> type) throws InterruptedException {
        ProgramHarness.waitFor(() -> ProgramHarness.findWindow(type) != null, 30_000, type.getSimpleName() + " not shown");
        return ProgramHarness.findWindow(type);
    }

    /**
     * Scans every window on the event thread for a showing JDialog that holds a JOptionPane whose
     * message equals the text exactly; if several match, the last one scanned is returned.
     */
    private static JDialog waitForMessage(String message) throws InterruptedException {
        JDialog[] shown = new JDialog[1];
        ProgramHarness.waitFor(() -> {
            for (java.awt.Window w : ProgramHarness.onEdt(java.awt.Window::getWindows)) {
                if (w instanceof JDialog && w.isShowing()
                        && ProgramHarness.find((JDialog) w, JOptionPane.class, p -> message.equals(p.getMessage())) != null) {
                    shown[0] = (JDialog) w;
                }
            }
            return shown[0] != null;
        }, 30_000, "no dialog: " + message);
        return shown[0];
    }

    /**
     * The button is found by exact text under root, and doClick runs on the event thread, which
     * fires its listeners as a real press would.
     */
    private static void click(java.awt.Container root, String text) {
        AbstractButton button = ProgramHarness.find(root, AbstractButton.class, b -> text.equals(b.getText()));
        ProgramHarness.onEdt(() -> {
            button.doClick();
            return null;
        });
    }
}
