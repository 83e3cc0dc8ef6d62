package obtator.jutils.logging.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: the rolling launcher log keeps the six newest dated files and no other. */
class LogConfiguratorTest {

    @Test
    void rolloverKeepsSixNewestDatedLogs(@TempDir Path dir) throws Exception {
        LogConfigurator.initialize();
        for (int day = 1; day <= 9; day++) {
            Path old = dir.resolve("launcher.2020010" + day + ".log");
            Files.writeString(old, "old");
            Files.setLastModifiedTime(old, FileTime.fromMillis(1_600_000_000_000L + day * 86_400_000L));
        }
        Files.writeString(dir.resolve("launcher.notes.log"), "kept");
        LogConfigurator.addRollingFileAppender(dir.resolve("launcher.log").toFile());
        LogManager.getLogger("test").info("line before rollover");

        RollingFileAppender appender = LoggerContext.getContext(false).getConfiguration()
            .getAppender(RollingFileAppender.class.getSimpleName());
        appender.getManager().rollover();

        List<String> dated = null;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            dated = Arrays.asList(dir.toFile().list((d, n) -> n.matches("launcher\\.[0-9]{8}\\.log")));
            if (dated.size() == 6) {
                break;
            }
        }
        assertEquals(6, dated.size(), String.valueOf(dated));
        assertTrue(dated.contains("launcher.20200109.log") && !dated.contains("launcher.20200104.log"), String.valueOf(dated));
        assertTrue(new File(dir.toFile(), "launcher.notes.log").exists());
        LogConfigurator.removeRollingFileAppender();
    }
}
