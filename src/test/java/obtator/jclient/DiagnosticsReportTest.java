package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jutils.Log2;
import obtator.jutils.SLogging;

/** Job 17: a diagnostics report, with the problems the log saw, is written to the settings directory. */
class DiagnosticsReportTest {

    @Test
    void reportCarriesLoggedProblems(@TempDir Path settings) throws Exception {
        startLauncher(settings, "[Logon]\nmodern_ui=false\n");
        Log2.error("Broken on purpose", new IllegalStateException("diagnose me"));

        new DiagnosticsReporter().submit(new SLogging.DiagnosticsReport("Problem report", "the user's words"));

        File[] reports = new File[1];
        waitFor(() -> (reports[0] = first(settings.toFile().listFiles((d, n) -> n.startsWith("diagnostics.")))) != null,
                10_000, "no diagnostics report written");
        String text = Files.readString(reports[0].toPath());
        assertTrue(text.contains("Problem report") && text.contains("the user's words"), text);
        assertTrue(text.contains("IllegalStateException: diagnose me"), text);
    }

    private static File first(File[] files) {
        return files == null || files.length == 0 ? null : files[0];
    }
}
