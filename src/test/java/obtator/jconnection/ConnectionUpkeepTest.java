/*
 * Logs in against the stub login server with the codebase pointing at an HTTP stub that serves a
 * temporary directory. It checks that the client answers the stub's TestRequest with a HeartBeat
 * whose SendingTime is within a minute of UTC. It then kills the login server process and expects
 * three results: a reconnect prompt, a launcher.log line saying the network check found the
 * connection live, and one saying the ping thread ended.
 */
package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.findWindow;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import testsupport.ProgramHarness.Stub;

/** Keepalive after the login, the network check and the handling of a lost connection. */
class ConnectionUpkeepTest {

    @Test
    void heartBeatAnswersTestRequestAndLostConnectionIsChecked(@TempDir Path settings, @TempDir Path web) throws Exception {
        // This gives the HTTP stub a locales.jar to serve from the codebase directory.
        Files.write(web.resolve("locales.jar"), new byte[] {1});
        try (Stub http = startStub("HttpStub", "0", web.toString());
                Stub server = startStub("LoginServerStub", "0", "alice", "secret")) {
            // The codebase is set before the launcher starts so that the start reads it.
            System.setProperty("codebase", "http://127.0.0.1:" + http.port + "/");
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + server.port + "\n[Logon]\nmodern_ui=false\n");
            logIn(window, "alice", "secret");

            // the stand-in's TestRequest is answered with a HeartBeat carrying its id and a UTC SendingTime
            waitFor(() -> server.printed("C-> FIX HeartBeat 112=T"), 30_000, "no HeartBeat: " + server.output);
            String beat = server.output.stream().filter(l -> l.contains("C-> FIX HeartBeat")).findFirst().get();
            // SendingTime is FIX field 52 between "|" separators, in the form yyyyMMdd-HH:mm:ss. A
            // value with milliseconds would not match, because the pattern requires "|" right
            // after the seconds.
            Matcher sendingTime = Pattern.compile("\\|52=([0-9]{8}-[0-9:]{8})\\|").matcher(beat);
            assertTrue(sendingTime.find(), beat);
            LocalDateTime sent = LocalDateTime.parse(sendingTime.group(1), DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss"));
            // abs makes the check hold whichever clock is ahead. For example, sent at 12:00:00
            // with now at 12:00:05 gives a skew of 5.
            long skew = Duration.between(sent, LocalDateTime.now(ZoneOffset.UTC)).abs().getSeconds();
            assertTrue(skew < 60, "SendingTime " + sent + " is " + skew + " s off UTC");

            // the server goes away: the user is asked to reconnect, the ping thread ends and the
            // network check finds the HTTP stand-in reachable
            server.process.destroy();
            waitFor(() -> findWindow(ConnectionPromptDialog.class) != null, 30_000, "no reconnect prompt");
            Path log = settings.resolve("launcher.log");
            waitFor(() -> read(log).contains("Network connectivity check: CONNECTION_LIVE"), 30_000,
                    "network check did not reach the HTTP stand-in");
            assertTrue(read(log).contains("Terminating ping thread"), "ping thread never ran");
        }
    }

    /**
     * Returns an empty string while the log is missing or unreadable, so waitFor keeps polling
     * instead of failing.
     */
    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (Exception e) {
            return "";
        }
    }
}
