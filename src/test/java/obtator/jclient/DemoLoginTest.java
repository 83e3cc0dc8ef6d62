package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.waitFor;

import java.awt.Rectangle;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.LoginCredentials;
import obtator.jclient.login.LoginLauncher;
import testsupport.ProgramHarness;

/**
 * Modern layout, with its trading-mode toggle: "Try demo" switches a returning user to the email
 * form, the saved GDPR answer for the typed email is read back, and the demo login with the
 * accepted question saves the answer and the chosen paper mode.
 */
class DemoLoginTest {

    @Test
    void tryDemoEmailFormReadsAndSavesGdprAnswerAndMode(@TempDir Path settings) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String key = LoginLauncher.toAccountKey("bob@example.com");
        LoginWindow window = ProgramHarness.startLauncher(settings, "[Logon]\ntradingMode=l\nLastUser=alice\n"
                + "UserHistory=alice,bob@example.com\nGDPRQuestion=" + key + ",false\n[Communication]\nPeer=127.0.0.1:" + port + "\n");
        // the demo account logs in with the password the client holds for it
        try (ProgramHarness.Stub stub = ProgramHarness.startStub("LoginServerStub", String.valueOf(port),
                LoginCredentials.DEMO_CREDENTIALS.getUserName(), LoginCredentials.DEMO_CREDENTIALS.getPassword())) {

            // modern layout: the paper toggle shows the SIMULATED TRADING banner
            assertNull(banner(window), "SIMULATED TRADING banner in live mode");
            AbstractButton paper = button(window, "Paper Trading");
            onEdt(() -> {
                paper.doClick();
                return null;
            });
            assertTrue(onEdt(window::isPaperTrading));
            assertNotNull(banner(window), "no SIMULATED TRADING banner in paper mode");

            // "Try demo": a returning user gets the email form, filled with the newest saved entry
            JTextPane link = window.getHintPane();
            Rectangle at = onEdt(() -> link.modelToView2D(link.getDocument().getLength() / 2 + 1).getBounds());
            ProgramHarness.mouseClick(link, at.x + 1, at.y + at.height / 2);
            waitFor(() -> onEdt(() -> window.getLoginForm().isEmailMode()), 5_000, "no email form after Try demo");
            assertEquals("Already a customer?", onEdt(() -> window.getHintLabel().getText()));
            assertEquals("bob@example.com", onEdt(() -> window.getUserNameField().getText()));
            assertFalse(onEdt(() -> window.getPasswordField().isShowing()));
            // the answer saved for this email is read back
            JRadioButton decline = radio(window, "Decline");
            waitFor(() -> onEdt(decline::isSelected), 5_000, "saved GDPR answer not read back");

            JRadioButton accept = radio(window, "Accept");
            onEdt(() -> {
                accept.doClick();
                window.getLoginButton().doClick();
                return null;
            });
            waitFor(() -> stub.printed("password correct"), 20_000, "demo login not accepted: " + stub.output);
            waitFor(() -> ini(settings).contains("GDPRQuestion=" + key + ",true"), 20_000, "GDPR answer not saved");
            String ini = ini(settings);
            assertTrue(ini.contains("tradingMode=p"), ini);
            assertTrue(stub.printed("521;" + LoginCredentials.DEMO_CREDENTIALS.getUserName() + ";"), String.valueOf(stub.output));
        }
    }

    static JLabel banner(LoginWindow window) {
        return find(window, JLabel.class, l -> "SIMULATED TRADING".equals(l.getText()) && l.isShowing());
    }

    static AbstractButton button(LoginWindow window, String text) {
        return find(window, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
    }

    static JRadioButton radio(LoginWindow window, String text) {
        return find(window, JRadioButton.class, b -> text.equals(b.getText()));
    }

    static String ini(Path settings) {
        try {
            return Files.readString(settings.resolve("jts.ini"), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            return "";
        }
    }
}
