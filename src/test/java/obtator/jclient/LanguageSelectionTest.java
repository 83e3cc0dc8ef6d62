/*
 * Serves a locales.jar built by the test from a local HTTP stub. It checks that the classic
 * window's language dialog lists the jar's locales and retranslates itself when a locale is
 * chosen. It also checks that Apply translates the window and saves [Logon] Locale. The jar is
 * written into the stub's web root before launch, and the codebase and installDir system
 * properties point the client at the stub and at a scratch directory. The login peer is a port
 * that was free and then closed, so no server answers there.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.waitFor;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.configure.language.LanguageSelectionDialog;
import testsupport.ProgramHarness;

/**
 * Classic layout: locales.jar comes from the HTTP stand-in, the language dialog lists its
 * locales, choosing one translates the dialog, Apply translates the window and saves [Logon] Locale.
 */
class LanguageSelectionTest {

    @Test
    void classicDialogAppliesDownloadedLanguage(@TempDir Path settings, @TempDir Path web, @TempDir Path install)
            throws Exception {
        // The German bundles supply "Anwenden" and "Anmelden", the texts awaited later, so finding
        // them proves the downloaded bundles were used. The English names label the radio buttons.
        writeJar(web.resolve("locales.jar"), Map.of(
                "locales.xml", "<SupportedLocales><SupportedLocale><name>en</name><verified>true</verified>"
                        + "</SupportedLocale><SupportedLocale><name>de</name><verified>true</verified>"
                        + "</SupportedLocale></SupportedLocales>",
                "text/LocaleRes_en.properties", "en=English\nde=German\n",
                "text/LocaleRes_de.properties", "en=Englisch\nde=Deutsch\nApply=Anwenden\n",
                "ji18n/Language_de.properties", "Login=Anmelden\n"));
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        try (ProgramHarness.Stub http = ProgramHarness.startStub("HttpStub", "0", web.toString())) {
            // System properties stay set for the rest of the JVM, so later tests in the same run
            // see them too.
            System.setProperty("codebase", "http://127.0.0.1:" + http.port + "/");
            System.setProperty("installDir", install.toString());
            LoginWindow window = ProgramHarness.startLauncher(settings, "[Logon]\nmodern_ui=false\nshowAllFields=true\n"
                    + "[Communication]\nPeer=127.0.0.1:" + closedPort + "\n");
            // The language button is recognised by a caption that starts with English, the
            // language in use at launch.
            JButton language = find(window, JButton.class, b -> b.getText().startsWith("English"));
            assertNotNull(language, "no language button");
            // The click is queued rather than run through onEdt, so the test thread is not held
            // while the dialog is open.
            SwingUtilities.invokeLater(language::doClick); // the dialog is modal

            // The one-element array lets the polling lambda hand the dialog it finds back to the
            // test.
            LanguageSelectionDialog[] dialog = {null};
            waitFor(() -> (dialog[0] = ProgramHarness.findWindow(LanguageSelectionDialog.class)) != null, 10_000,
                    "language dialog not shown");
            JRadioButton german = find(dialog[0], JRadioButton.class, b -> "German".equals(b.getText()));
            assertNotNull(german, "the locales of locales.jar are not listed");
            onEdt(() -> {
                german.doClick();
                return null;
            });
            // Apply is looked up by its German text, so finding it shows the dialog was
            // retranslated before Apply was pressed.
            JButton apply = find(dialog[0], JButton.class, b -> "Anwenden".equals(b.getText()));
            assertNotNull(apply, "the dialog did not switch to the chosen language");
            onEdt(() -> {
                apply.doClick();
                return null;
            });

            waitFor(() -> find(window, JLabel.class, l -> "Anmelden".equals(l.getText())) != null, 10_000,
                    "window texts not changed");
            // DemoLoginTest.ini returns empty text when jts.ini cannot be read, so a missing file
            // just keeps the wait polling.
            waitFor(() -> DemoLoginTest.ini(settings).contains("Locale=de"), 10_000, "Locale not saved: " + DemoLoginTest.ini(settings));
        }
    }

    /**
     * Writes each map entry as a jar entry of ISO-8859-1 bytes. Map.of has no fixed order, so the
     * order of entries in the jar may vary between runs.
     */
    private static void writeJar(Path jar, Map<String, String> entries) throws Exception {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                out.putNextEntry(new JarEntry(e.getKey()));
                out.write(e.getValue().getBytes(StandardCharsets.ISO_8859_1));
                out.closeEntry();
            }
        }
    }
}
