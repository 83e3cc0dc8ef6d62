/*
 * Checks that starting the launcher with a settings directory sends log4j's rolling file appender
 * to launcher.log in that directory, and that a forced rollover prunes the older dated logs. The
 * test seeds dated files, starts the launcher, reads the appender from the current LoggerContext
 * and rolls it over. It then polls the directory, because the dated files are not all pruned at
 * once.
 */
package obtator.jutils.logging.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.startLauncher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher's rolling log, set up at start, keeps the six newest dated files and no other. */
class LogConfiguratorTest {

    @Test
    void rolloverKeepsSixNewestDatedLogs(@TempDir Path settings) throws Exception {
        for (int day = 1; day <= 9; day++) {
            Path old = settings.resolve("launcher.2020010" + day + ".log");
            Files.writeString(old, "old");
            // Each file's time is one day later than the one before, so day 9 is the newest and
            // days 1 to 4 are among the oldest.
            Files.setLastModifiedTime(old, FileTime.fromMillis(1_600_000_000_000L + day * 86_400_000L));
        }
        // This name lacks the eight-digit date, so pruning must leave it alone.
        Files.writeString(settings.resolve("launcher.notes.log"), "kept");
        startLauncher(settings, "[Logon]\nmodern_ui=false\n");

        RollingFileAppender appender = LoggerContext.getContext(false).getConfiguration()
            .getAppender(RollingFileAppender.class.getSimpleName());
        assertEquals(settings.resolve("launcher.log").toFile().getAbsolutePath(), appender.getFileName());
        assertTrue(Files.readString(settings.resolve("launcher.log")).contains("Login window shown"));
        appender.getManager().rollover();

        List<String> dated = null;
        // Lists the dated files every 100 ms for up to 10 s and stops early once exactly six
        // remain.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            dated = Arrays.asList(settings.toFile().list((d, n) -> n.matches("launcher\\.[0-9]{8}\\.log")));
            if (dated.size() == 6) {
                break;
            }
        }
        assertEquals(6, dated.size(), String.valueOf(dated));
        // Of the dated files, the newest seeded one must stay and an old one must be gone.
        assertTrue(dated.contains("launcher.20200109.log") && !dated.contains("launcher.20200104.log"), String.valueOf(dated));
        assertTrue(new File(settings.toFile(), "launcher.notes.log").exists());
    }
}
