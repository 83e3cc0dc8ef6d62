/*
 * Drives a two-server login through the classic Swing client against two login-server stub
 * processes, one asking for a token code and one for an SMS code. The launcher first points at the
 * token stub. The test answers each dialog as the client opens it and reads the stub's printed
 * protocol lines to confirm what was sent. It then moves the configured port to the SMS stub and
 * logs in again. Every step waits for the window the previous one caused, so the order of the
 * awaits follows the client's login flow.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.awaitWindow;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.switchPort;
import static testsupport.ProgramHarness.waitFor;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jutils.MessageDialog;
import testsupport.ProgramHarness.Stub;

/**
 * The token challenge (cancelled to the device choice, then a wrong code refused), then the
 * SMS code of another server entered and logged in.
 */
class SecondFactorLoginTest {

    @Test
    void challengeDeviceChoiceWrongCodeThenSmsCodeLogsIn(@TempDir Path settings) throws Exception {
        // Port "0" lets each stub pick a free port, which is read back from its port field. The
        // try-with-resources block stops both stubs even when an assertion fails.
        try (Stub token = startStub("LoginServerStub", "0", "alice", "secret", "--second-factor", "123456");
                Stub sms = startStub("LoginServerStub", "0", "alice", "secret", "--sms", "4321")) {
            // The settings are given as ini text: modern_ui=false selects the classic layout, and
            // Peer aims the first login at the token stub only.
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + token.port + "\n[Logon]\nmodern_ui=false\n");
            logIn(window, "alice", "secret");

            // Cancel on the challenge leads to the device choice; its OK asks for a new challenge
            MessageDialog prompt = awaitWindow(MessageDialog.class);
            assertNotNull(find(prompt, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Challenge: ")));
            click(prompt, "Cancel");
            click(awaitWindow(AccountSelectDialog.class), "OK");
            // A count of 2 challenge lines proves that the device choice's OK made the stub send a
            // fresh challenge after the first one.
            waitFor(() -> token.output.stream().filter(l -> l.contains("S-> second factor challenge")).count() == 2,
                    30_000, "no second challenge: " + token.output);
            prompt = awaitWindow(MessageDialog.class);
            // 999999 is not the 123456 the token stub was started with, so the server has to
            // reject it.
            type(prompt, "999999");
            click(prompt, "OK");
            // The name is written out in full because the imported MessageDialog is the jutils
            // class used for the code prompt, while the error box is the jclient class.
            obtator.jclient.MessageDialog error = awaitWindow(obtator.jclient.MessageDialog.class);
            // The message supplier runs only when the assertion fails; it shows the dialog's text
            // and the stub output.
            assertNotNull(find(error, JTextArea.class, t -> t.getText().contains("incorrect security code")),
                    () -> find(error, JTextArea.class, t -> true).getText() + " " + token.output);
            click(error, "OK");

            // The form can be used for the second server only once the login button is enabled
            // again.
            waitFor(() -> onEdt(() -> window.getLoginButton().isEnabled()), 30_000, "login form not given back");
            // This rewrites the peer from the token stub's port to the SMS stub's port, so the
            // next login reaches the other server.
            switchPort(window, token.port, sms.port);
            logIn(window, "alice", "secret");

            // the SMS dialog: its "Enter code" link shows the code fields
            SmsCodeDialog dialog = awaitWindow(SmsCodeDialog.class);
            // The link lookup below accepts only a showing pane, so a collapsed dialog would hide
            // it.
            assertTrue(dialog.getHeight() > 100, "SMS dialog without room for its content: " + dialog.getSize());
            JTextPane link = find(dialog, JTextPane.class, p -> p.isShowing() && p.getText().contains(">Enter code</a>"));
            // Listeners receive an ACTIVATED event directly on the EDT in place of a mouse click,
            // with "enter" as the event's description.
            SwingUtilities.invokeLater(() -> {
                for (HyperlinkListener l : link.getHyperlinkListeners()) {
                    l.hyperlinkUpdate(new HyperlinkEvent(link, HyperlinkEvent.EventType.ACTIVATED, null, "enter"));
                }
            });
            // The code field appears only after the link event has been handled, so typing has to
            // wait for it.
            waitFor(() -> find(dialog, JTextField.class, JTextField::isShowing) != null, 10_000, "no code field");
            type(dialog, "4321");
            click(dialog, "OK");
            // The login counts as complete only when the SMS stub prints its finish line.
            waitFor(() -> sms.printed("S-> finish 771/3 PASSED"), 30_000, "not logged in: " + sms.output);
        }
    }

    /**
     * Puts the code into the first showing, enabled text field of the window, setting it on the
     * EDT. The lambda returns null only because onEdt takes a value-returning block.
     */
    private static void type(Window w, String code) {
        JTextField field = find(w, JTextField.class, f -> f.isShowing() && f.isEnabled());
        onEdt(() -> {
            field.setText(code);
            return null;
        });
    }
}
