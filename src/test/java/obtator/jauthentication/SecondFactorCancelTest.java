/*
 * Logs in against a stub that asks for a second factor and runs two rounds of the prompt. In the
 * first round, cancelling the prompt opens the device choice, and OK saves a second factor for the
 * user in the ini file. In the second round both the prompt and the device choice are cancelled.
 * The test then checks, by polling, that the session ended, the form is usable, the splash is
 * gone, the saved second factor is cleared and no error dialog appeared.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.awaitWindow;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.findWindow;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.welcome.SplashFrame;
import obtator.jclient.LoginWindow;
import obtator.jsetting.JtsIniFile;
import obtator.jutils.MessageDialog;
import testsupport.ProgramHarness.Stub;

/**
 * Cancelling the device choice ends the login quietly, closes the splash, gives back the
 * login window and forgets the saved second factor.
 */
class SecondFactorCancelTest {

    @Test
    void cancelledDeviceChoiceDisconnectsAndDropsSavedSecondFactor(@TempDir Path settings) throws Exception {
        try (Stub stub = startStub("LoginServerStub", "0", "alice", "secret", "--second-factor", "123456")) {
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + stub.port + "\n[Logon]\nmodern_ui=false\n");
            logIn(window, "alice", "secret");
            // Cancelling the code prompt leads to the device choice, and OK there stores the
            // choice, which is polled from the ini file.
            click(awaitWindow(MessageDialog.class), "Cancel");
            click(awaitWindow(AccountSelectDialog.class), "OK");
            waitFor(() -> JtsIniFile.getSecondFactor("alice") != null, 10_000, "device choice not saved");

            // In the second round the device choice itself is cancelled, which is the case under
            // test.
            click(awaitWindow(MessageDialog.class), "Cancel");
            click(awaitWindow(AccountSelectDialog.class), "Cancel");
            // The stub logs the end of the session once the client disconnects.
            waitFor(() -> stub.printed("session end"), 30_000, "not disconnected: " + stub.output);
            waitFor(() -> onEdt(() -> window.getLoginButton().isEnabled()), 30_000, "login form not given back");
            waitFor(() -> findWindow(SplashFrame.class) == null, 10_000, "splash left on screen");
            assertTrue(onEdt(window::isShowing), "login window not shown");
            // The factor saved in the first round must be removed by the cancel.
            assertNull(JtsIniFile.getSecondFactor("alice"), "saved second factor kept");
            // This MessageDialog is the one in obtator.jclient, a different class from the prompt
            // dialog imported above.
            assertNull(findWindow(obtator.jclient.MessageDialog.class), "a cancel shows no error");
        }
    }
}
