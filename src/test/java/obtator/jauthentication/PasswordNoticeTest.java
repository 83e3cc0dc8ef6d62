/*
 * Runs a login against two login-server stubs that accept the same credentials, one replying with
 * a lockout and one with an expired password. The launcher starts with an ini pointing at the
 * lockout stub. After the first round, switchPort moves the window's peer to the second stub.
 * notice reads the text of a notice frame on the event thread.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.awaitWindow;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.findWindow;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.switchPort;
import static testsupport.ProgramHarness.waitFor;

import java.nio.file.Path;

import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jclient.MessageDialog;
import testsupport.ProgramHarness.Stub;

/** The lockout notice gives the form back; an expired password is noticed, refused and closed. */
class PasswordNoticeTest {

    @Test
    void lockoutNoticeOnceThenExpiredPasswordNoticeErrorAndClose(@TempDir Path settings) throws Exception {
        // Both stubs accept the same user and password, and the trailing flag chooses the reply
        // each one gives.
        try (Stub locked = startStub("LoginServerStub", "0", "alice", "secret", "--lockout");
                Stub expired = startStub("LoginServerStub", "0", "alice", "secret", "--expired")) {
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + locked.port + "\n[Logon]\nmodern_ui=false\n");
            logIn(window, "alice", "secret");

            PasswordNoticeFrame lockout = awaitWindow(PasswordNoticeFrame.class);
            assertTrue(notice(lockout).contains("locked"), notice(lockout));
            click(lockout, "OK");
            // Closing the lockout notice must give the form back within 30 seconds.
            waitFor(() -> onEdt(() -> window.getLoginButton().isEnabled()), 30_000, "login form not given back");
            // A single lockout reply must show the notice only once.
            assertNull(findWindow(PasswordNoticeFrame.class), "lockout notice shown again");

            // The login window's port changes from the lockout stub to the expired-password stub,
            // so the next login reaches the second stub.
            switchPort(window, locked.port, expired.port);
            logIn(window, "alice", "secret");

            MessageDialog error = awaitWindow(MessageDialog.class);
            assertNotNull(find(error, JTextArea.class, t -> t.getText().contains("password expired")));
            // The expired password produces both an error dialog with that text and a notice
            // frame.
            assertTrue(notice(awaitWindow(PasswordNoticeFrame.class)).contains("expired"));
            // The stub logs when the client closes the connection, and the output is printed if
            // that never happens.
            waitFor(() -> expired.printed("client closed the connection"), 30_000, "connection left open: " + expired.output);
        }
    }

    /**
     * The predicate accepts any JTextPane, so a text pane found in the frame is read in full from
     * offset 0.
     */
    private static String notice(PasswordNoticeFrame frame) {
        JTextPane pane = find(frame, JTextPane.class, p -> true);
        return onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
    }
}
