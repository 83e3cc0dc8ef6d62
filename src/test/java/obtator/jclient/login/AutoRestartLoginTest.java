package obtator.jclient.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.Launcher;
import obtator.jsetting.JtsIniFile;
import obtator.jutils.StringUtils;
import testsupport.ProgramHarness.Stub;

/** A restarted launcher logging in with the saved session (the trading client writes the restart file). */
class AutoRestartLoginTest {

    @Test
    void badDescriptorFallsBackToGivenUser(@TempDir Path restartDir) throws Exception {
        System.setProperty("restartDir", restartDir.toString());
        Files.writeString(restartDir.resolve("autorestart.properties"), "type=3\nloginName=alice\nconsumed=false\n");
        StringUtils.initSettings(new ConnectionSettings()); // as the start does, before any ini read
        Properties args = new Properties();
        args.setProperty("username", "bob");
        assertEquals("bob", Launcher2.createLogon(new JtsIniFile(), args).getUserName());
    }

    @Test
    void restartedLauncherLogsInWithSavedTokenWithoutPassword(@TempDir Path settings) throws Exception {
        try (Stub server = startStub("LoginServerStub", "0", "alice", "secret", "--session-token", "5f3a9c21e8d4b7")) {
            // the descriptor the trading client leaves for the launcher it restarts
            Path restartDir = Files.createDirectory(settings.resolve("restart"));
            Files.writeString(restartDir.resolve("autorestart.properties"), "type=2\nloginName=alice\nsessionId=sess-1"
                    + "\ntokenValue=5f3a9c21e8d4b7\ntokenType=SOFT\npaperMode=false\n");
            System.setProperty("restartDir", restartDir.toString());
            Files.writeString(settings.resolve("jts.ini"), "[Communication]\nPeer=127.0.0.1:" + server.port + "\n");
            // started as ProgramHarness.startLauncher does, without waiting for the window: it logs
            // in and hides at once
            Launcher.main(new String[] {settings.toString()});

            // nothing typed or pressed: the window logs in with the saved session token
            waitFor(() -> server.printed("session token accepted"), 30_000, "no token login: " + server.output);
            waitFor(() -> server.printed("S-> finish 771/3 PASSED"), 30_000, "not logged in: " + server.output);
            assertTrue(Files.readString(restartDir.resolve("autorestart.properties")).contains("consumed=true"));
            // the login's settings save ends before the temporary folder is removed
            waitFor(() -> "alice".equals(JtsIniFile.readIniString("Logon", "LastUser", "")), 10_000, "login settings not saved");
        }
    }
}
