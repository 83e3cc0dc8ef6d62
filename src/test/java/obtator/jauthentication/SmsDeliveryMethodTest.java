/*
 * Checks that a server offering both text and voice delivery of the SMS code makes the client ask
 * for a method. It also checks that the chosen method reaches the server in the SMS request and
 * that the code then completes the login. One stub plays the server, and the test answers each
 * dialog in turn. The stub's printed lines show what the client actually sent.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testsupport.ProgramHarness.awaitWindow;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;

import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import testsupport.ProgramHarness.Stub;

/**
 * A server offering text and voice delivery of the SMS code: the method is picked (Voice),
 * the SMS request carries it, and the code then logs in.
 */
class SmsDeliveryMethodTest {

    @Test
    void voicePickedIsRequestedAndCodeLogsIn(@TempDir Path settings) throws Exception {
        // --sms sets the code the stub expects, the 4321 typed below. --voice adds the voice
        // option that makes the client show the method choice.
        try (Stub sms = startStub("LoginServerStub", "0", "alice", "secret", "--sms", "4321", "--voice")) {
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + sms.port + "\n[Logon]\nmodern_ui=false\n");
            logIn(window, "alice", "secret");

            JDialog choice = awaitWindow(JDialog.class);
            // The title check makes sure the JDialog found is the method choice and not some other
            // dialog.
            assertEquals("Pick your delivery method", choice.getTitle());
            click(choice, "Voice");
            click(choice, "OK");
            // Waiting for the stub's request line proves that the chosen method was sent, not only
            // selected on screen.
            waitFor(() -> sms.printed("C-> SMS request 774/4 v16 method 2 (voice)"), 30_000, "no voice request: " + sms.output);

            SmsCodeDialog dialog = awaitWindow(SmsCodeDialog.class);
            JTextPane link = find(dialog, JTextPane.class, p -> p.isShowing() && p.getText().contains(">Enter code</a>"));
            // Each hyperlink listener receives an ACTIVATED event on the EDT, as if the "Enter
            // code" link were clicked.
            SwingUtilities.invokeLater(() -> {
                for (HyperlinkListener l : link.getHyperlinkListeners()) {
                    l.hyperlinkUpdate(new HyperlinkEvent(link, HyperlinkEvent.EventType.ACTIVATED, null, "enter"));
                }
            });
            waitFor(() -> find(dialog, JTextField.class, JTextField::isShowing) != null, 10_000, "no code field");
            // Only a showing, enabled field is taken, so a hidden or disabled field of the dialog
            // cannot receive the code.
            JTextField field = find(dialog, JTextField.class, f -> f.isShowing() && f.isEnabled());
            onEdt(() -> {
                field.setText("4321");
                return null;
            });
            click(dialog, "OK");
            waitFor(() -> sms.printed("S-> finish 771/3 PASSED"), 30_000, "not logged in: " + sms.output);
        }
    }
}
