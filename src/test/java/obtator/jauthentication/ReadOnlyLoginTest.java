/*
 * Logs in against a stub that asks for a second factor and waits for the prompt dialog. The test
 * reaches the connection's AuthHandler through the login window's private field, registers a
 * listener that collects the read-only values it is told, and clicks "Enter Read-Only". It then
 * waits in turn for the stub to log the read-only login and the passed finish, and for the
 * listener to receive true. Last, it checks that the handler reports read-only.
 */
package obtator.jauthentication;

import static testsupport.ProgramHarness.awaitWindow;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jconnection.ConnectionHandler;
import obtator.jutils.MessageDialog;
import testsupport.ProgramHarness.Stub;

/** "Enter Read-Only" on the second-factor prompt logs in read-only. */
class ReadOnlyLoginTest {

    @Test
    void enterReadOnlySendsReadOnlyLoginAndIsLoggedIn(@TempDir Path settings) throws Exception {
        try (Stub server = startStub("LoginServerStub", "0", "alice", "secret", "--second-factor", "123456")) {
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + server.port + "\n[Logon]\nmodern_ui=false\n");
            logIn(window, "alice", "secret");

            MessageDialog prompt = awaitWindow(MessageDialog.class);
            // The listener is added before the click so no notification is missed.
            AuthHandler auth = authHandler(window);
            // The listener may be called on another thread while the test thread polls the list,
            // and a copy-on-write list allows both at once.
            List<Boolean> told = new CopyOnWriteArrayList<>();
            auth.getReadOnlyController().addListener(told::add);
            click(prompt, "Enter Read-Only");
            // Progress is read from the stub's logged lines, and the output so far is the failure
            // message.
            waitFor(() -> server.printed("C-> read-only login 770/6"), 30_000, "no read-only login: " + server.output);
            waitFor(() -> server.printed("S-> finish 771/3 PASSED"), 30_000, "not logged in: " + server.output);
            waitFor(() -> told.contains(true), 10_000, "read-only listeners not told");
            assertTrue(auth.isReadOnly(), "session not marked read-only");
        }
    }

    // the login window's connection handler holds the connection whose auth handler keeps the read-only state
    private static AuthHandler authHandler(LoginWindow window) throws Exception {
        // The field is found by name through reflection, so renaming it makes getDeclaredField
        // throw and the test fail.
        Field f = LoginWindow.class.getDeclaredField("connectionFactory");
        f.setAccessible(true);
        return ((ConnectionHandler) f.get(window)).getConnection().getAuthHandler();
    }
}
