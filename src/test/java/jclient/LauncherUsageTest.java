package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: started without a settings directory, the launcher logs its usage line and exits 0. */
class LauncherUsageTest {

    @Test
    void noArgumentLogsUsageAndExitsZero(@TempDir Path workDir) throws Exception {
        Process launcher = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Launcher.class.getName())
                .directory(workDir.toFile()).redirectErrorStream(true).start();
        String output = new String(launcher.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(launcher.waitFor(60, TimeUnit.SECONDS), "launcher did not exit");
        assertEquals(0, launcher.exitValue(), output);
        assertTrue(output.contains("Usage: java -cp <required jar files> jclient.Launcher <srcDir>"), output);
    }
}
