/*
 * Runs the modern login window against a password-checking stub through three attempts: empty
 * fields, a wrong password, then the right one sent with Enter. After each attempt the test waits
 * for the client's dialog or for the stub's printed verdict. Along the way it checks that painting
 * copes with a broken background image, that the splash ends full, and what is written to jts.ini.
 * A second test works on two document classes directly, with no window.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.findWindow;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.waitFor;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.welcome.SplashFrame;
import obtator.i18n.I18n;
import obtator.trader.common.document.CharSetDocument;
import obtator.trader.common.document.WatermarkPasswordField;
import obtator.trader.common.url.MiscUrlLoader;
import testsupport.ProgramHarness;

/**
 * Modern layout: empty fields give the missing-credentials message, a wrong password the
 * login-failed message with the window usable again, and the right one typed and sent with Enter
 * in the password field completes the login (onConnected under the splash, which ends finished,
 * settings saved).
 */
class PasswordLoginTest {

    @Test
    void missingCredentialsWrongPasswordThenLoginWithEnter(@TempDir Path settings) throws Exception {
        // The stub takes the account and password as arguments; port "0" lets it pick a free port.
        try (ProgramHarness.Stub stub = ProgramHarness.startStub("LoginServerStub", "0", "alice", "secret1")) {
            LoginWindow window = ProgramHarness.startLauncher(settings, "[Communication]\nPeer=127.0.0.1:" + stub.port + "\n");
            // The URL list must already be loaded when startLauncher returns.
            assertTrue(MiscUrlLoader.isLoaded(), "URL list not loaded at the start: " + stub.output);
            // a background image that never loads is painted as far as it goes, not waited for
            AbstractLoginPanel panel = find(window, AbstractLoginPanel.class, p -> true);
            // The real image is kept so it can be restored and later painting is normal.
            Image shown = panel.backgroundImage;
            // Three bytes form no decodable image, so this image never finishes loading.
            panel.backgroundImage = Toolkit.getDefaultToolkit().createImage(new byte[] {1, 2, 3});
            // The paint runs in another thread and is cut off after 10 seconds. A paint that
            // waited for the image would therefore fail instead of hanging; it draws onto a small
            // off-screen image.
            assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> panel.paintComponent(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).getGraphics()));
            panel.backgroundImage = shown;

            // Queued, so the test thread stays free to look for the message dialog.
            SwingUtilities.invokeLater(window.getLoginButton()::doClick);
            // The message is compared with I18n's text for its key, so the check does not depend
            // on the language in use.
            JDialog missing = awaitDialog(d -> find(d, JOptionPane.class,
                    p -> I18n.get("Missing_credentials").equals(p.getMessage())) != null);
            click(missing, "OK");

            ProgramHarness.logIn(window, "alice", "wrong");
            MessageDialog failed = ProgramHarness.awaitWindow(MessageDialog.class);
            assertNotNull(find(failed, JTextArea.class, t -> t.getText().contains("Login failed")));
            // The stub's verdict shows that the wrong password actually reached the server.
            assertTrue(stub.printed("password WRONG"), stub.output.toString());
            click(failed, "OK");
            // All three must be usable again before the credentials are typed a second time.
            waitFor(() -> onEdt(() -> window.getLoginButton().isEnabled() && window.getUserNameField().isEditable()
                    && window.getPasswordField().isEnabled()), 10_000, "login window not usable after the failure");

            // typed as a user does: each released key lets the window pick the user's settings directory
            onEdt(() -> {
                window.getUserNameField().setText("alice");
                // setText fires no key events, so this synthetic release is what the field's key
                // handling sees.
                window.getUserNameField().dispatchEvent(key(window.getUserNameField(), KeyEvent.KEY_RELEASED, KeyEvent.VK_E));
                window.getPasswordField().setText("secret1");
                // Enter pressed in the password field submits the form in place of the login
                // button.
                window.getPasswordField().dispatchEvent(key(window.getPasswordField(), KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER));
                return null;
            });
            waitFor(() -> stub.printed("password correct"), 30_000, "login not accepted: " + stub.output);
            // onConnected locks the user name under the login's splash
            waitFor(() -> onEdt(() -> !window.getUserNameField().isEditable()), 10_000, "onConnected not reached");
            SplashFrame splash = findWindow(SplashFrame.class);
            assertNotNull(splash, "no splash while logging in");
            // the completed login releases the splash as finished: its bar is full
            JProgressBar bar = find(splash, JProgressBar.class, b -> true);
            // A full bar means the value has reached the bar's maximum.
            waitFor(() -> onEdt(() -> bar.getValue() == bar.getMaximum()), 10_000, "splash not finished: " + onEdt(bar::getValue));
            waitFor(() -> ini(settings).contains("LastUser=alice"), 10_000, "last user not saved: " + ini(settings));
            String ini = ini(settings);
            // The settings directory saved and shown in the field is the temporary directory
            // itself.
            assertTrue(ini.contains("SettingsDir=" + settings), ini);
            assertEquals(settings.toString(), onEdt(() -> window.getSettingsField().getText()), "settings directory left");
            assertTrue(ini.contains("Peer=127.0.0.1:" + stub.port), ini);
            assertTrue(ini.contains("tradingMode=l"), ini);
            // No Region key may appear, because this test never chose a region.
            assertFalse(ini.contains("Region="), "a region was saved without being chosen: " + ini);
        }
    }

    @Test
    void passwordDocumentRules() throws Exception {
        // a paste that passes the field's limit cuts the text after the caret and still goes in
        WatermarkPasswordField field = new WatermarkPasswordField(100, 15, false, "Password");
        field.setText("a".repeat(98));
        field.getDocument().insertString(50, "bbbbb", null);
        assertEquals("a".repeat(50) + "bbbbb" + "a".repeat(45), new String(field.getPassword()));

        // a strict document holding text that passes its checks is valid
        CharSetDocument strict = new CharSetDocument(10, true);
        // valid[0] holds the last validation verdict; the array lets the listener lambda write to
        // it.
        boolean[] valid = new boolean[1];
        strict.addValidationListener(event -> valid[0] = event.isValidated());
        // Inserting "abc" must fire a validation event that reports the text as valid.
        strict.insertString(0, "abc", null);
        assertTrue(valid[0]);
    }

    /**
     * The key character matches the code used: newline for the KEY_PRESSED Enter, and 'e' for the
     * VK_E release.
     */
    private static KeyEvent key(java.awt.Component c, int id, int code) {
        return new KeyEvent(c, id, System.currentTimeMillis(), 0, code, id == KeyEvent.KEY_PRESSED ? '\n' : 'e');
    }

    /**
     * Polls all windows, querying them on the EDT, and returns the first showing JDialog that
     * passes the test. Its only use here is the missing-credentials message, which the timeout
     * text names.
     */
    private static JDialog awaitDialog(java.util.function.Predicate<JDialog> test) throws InterruptedException {
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : onEdt(Window::getWindows)) {
                if (w instanceof JDialog && onEdt(w::isShowing) && test.test((JDialog) w)) {
                    found[0] = (JDialog) w;
                    return true;
                }
            }
            return false;
        }, 10_000, "no missing-credentials message");
        return found[0];
    }

    /**
     * Throws rather than returning empty text when jts.ini cannot be read.
     */
    private static String ini(Path settings) {
        try {
            return Files.readString(settings.resolve("jts.ini"), StandardCharsets.ISO_8859_1);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
