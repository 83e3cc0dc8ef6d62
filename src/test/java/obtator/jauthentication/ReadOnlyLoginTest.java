package obtator.jauthentication;

import static testsupport.ProgramHarness.awaitWindow;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jutils.MessageDialog;
import testsupport.ProgramHarness.Stub;

/** Job 12: "Enter Read-Only" on the second-factor prompt logs in read-only. */
class ReadOnlyLoginTest {

    @Test
    void enterReadOnlySendsReadOnlyLoginAndIsLoggedIn(@TempDir Path settings) throws Exception {
        try (Stub server = startStub("LoginServerStub", "0", "alice", "secret", "--second-factor", "123456")) {
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + server.port + "\n[Logon]\nmodern_ui=false\n");
            logIn(window, "alice", "secret");

            click(awaitWindow(MessageDialog.class), "Enter Read-Only");
            waitFor(() -> server.printed("C-> read-only login 770/6"), 30_000, "no read-only login: " + server.output);
            waitFor(() -> server.printed("S-> finish 771/3 PASSED"), 30_000, "not logged in: " + server.output);
        }
    }
}
