package obtator.jclient.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.autorestart.AutoRestartType;
import obtator.jauthentication.TokenType;
import obtator.jsetting.JtsIniFile;
import obtator.jsetting.SettingsAccess;

/** Job 16: the restart settings saved, and a restarted launcher logging in with the saved session. */
class AutoRestartLoginTest {

    @Test
    void restartedLauncherLogsInOnceWithSavedSession(@TempDir Path restartDir) throws Exception {
        System.setProperty("restartDir", restartDir.toString());
        // the descriptor the restarting client leaves for the next launcher
        Files.writeString(restartDir.resolve("autorestart.properties"), "type=" + AutoRestartType.DAILY.getValue()
                + "\nsessionId=sess-7\nloginName=alice\ntokenValue=abc123\ntokenType=" + TokenType.values()[0].name()
                + "\npaperMode=true\nconsumed=false\n");
        Properties args = new Properties();
        args.setProperty("username", "bob");

        LoginCredentials restored = Launcher2.createLogon(new JtsIniFile(), args);
        assertEquals("alice", restored.getUserName());
        assertEquals("sess-7", restored.getSessionInfo());
        assertEquals(new BigInteger("abc123", 16), restored.getLoginSettings().getValue());
        assertTrue(SettingsAccess.getStore().getAutoRestartDescriptor().isPaperMode());
        assertEquals(AutoRestartType.DAILY, SettingsAccess.getStore().getAutoRestartDescriptor().getAutoRestartType());

        // the descriptor is consumed: the next start takes the given user
        LoginCredentials next = Launcher2.createLogon(new JtsIniFile(), args);
        assertEquals("bob", next.getUserName());
        assertNull(next.getSessionInfo());
    }

    @Test
    void badDescriptorFallsBackToGivenUser(@TempDir Path restartDir) throws Exception {
        System.setProperty("restartDir", restartDir.toString());
        Files.writeString(restartDir.resolve("autorestart.properties"), "type=3\nloginName=alice\nconsumed=false\n");
        Properties args = new Properties();
        args.setProperty("username", "bob");
        assertEquals("bob", Launcher2.createLogon(new JtsIniFile(), args).getUserName());
    }

    @Test
    void autoRestartFlagSavedPerUserInIni(@TempDir Path settings) throws Exception {
        DefaultLaunchOptions options = new DefaultLaunchOptions();
        options.setSettingsDir(settings.toString());
        SettingsAccess.setStore(options);
        Files.writeString(settings.resolve("jts.ini"), "[Logon]\n");

        JtsIniFile.setAutoRestartLater("alice", true);
        assertTrue(new JtsIniFile().isAutoRestart("alice"));
        assertFalse(new JtsIniFile().isAutoRestart("bob"));
        JtsIniFile.setAutoRestartLater("alice", false);
        assertFalse(new JtsIniFile().isAutoRestart("alice"));
    }
}
