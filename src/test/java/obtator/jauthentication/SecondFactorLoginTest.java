package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.awaitWindow;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;

import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jutils.MessageDialog;
import testsupport.ProgramHarness.Stub;

/** Job 11: the server's second-factor challenge, the device choice, a wrong and a right code. */
class SecondFactorLoginTest {

    @Test
    void challengeCancelGoesToDeviceChoiceWrongCodeFailsRightCodeLogsIn(@TempDir Path settings) throws Exception {
        try (Stub server = startStub("LoginServerStub", "0", "alice", "secret", "--second-factor", "123456")) {
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + server.port + "\n[Logon]\nmodern_ui=false\n");
            logIn(window, "alice", "secret");

            // Cancel on the challenge leads to the device choice; its OK asks for a new challenge
            MessageDialog prompt = awaitWindow(MessageDialog.class);
            assertTrue(find(prompt, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Challenge: ")) != null);
            click(prompt, "Cancel");
            click(awaitWindow(AccountSelectDialog.class), "OK");
            waitFor(() -> server.output.stream().filter(l -> l.contains("S-> second factor challenge")).count() == 2,
                    30_000, "no second challenge: " + server.output);

            answer("999999");
            obtator.jclient.MessageDialog error = awaitWindow(obtator.jclient.MessageDialog.class);
            assertTrue(find(error, JTextArea.class, t -> t.getText().contains("incorrect security code")) != null);
            click(error, "OK");

            waitFor(() -> onEdt(() -> window.getLoginButton().isEnabled()), 30_000, "login form not given back");
            logIn(window, "alice", "secret");
            answer("123456");
            waitFor(() -> server.printed("S-> finish 771/3 PASSED"), 30_000, "not logged in: " + server.output);
        }
    }

    private static void answer(String code) throws Exception {
        MessageDialog prompt = awaitWindow(MessageDialog.class);
        JTextField field = find(prompt, JTextField.class, JTextField::isShowing);
        onEdt(() -> {
            field.setText(code);
            return null;
        });
        click(prompt, "OK");
    }
}
