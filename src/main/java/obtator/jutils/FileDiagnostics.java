/*
 * Keeps the stack traces of recent problems and writes them, after a report's title and text, to a
 * timestamped text file. report() appends each problem trace to a bounded queue. submit() copies
 * the queue under the same lock and then writes the file outside it. Both methods synchronize on
 * the instance, so reports from logging threads and a submit can overlap safely.
 */
package obtator.jutils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;

/**
 * Diagnostics service that keeps the last problems reported by the log (DiagnosticsAppender) and
 * writes each submitted report, with those problems, to a file in the log directory.
 */
public class FileDiagnostics implements IDiagnostics {
    /**
     * Cap on kept traces: when the queue already holds 20, the 21st report evicts the oldest.
     */
    private static final int MAX_PROBLEMS = 20;

    private final File dir;
    private final Deque<String> problems = new ArrayDeque<>();

    public FileDiagnostics(File dir) {
        this.dir = dir;
    }

    /** Called from inside log appends, so nothing here logs. */
    @Override
    public synchronized void report(Throwable problem, boolean isProblem) {
        // Calls flagged as not a problem leave the queue unchanged.
        if (!isProblem)
            return;
        StringWriter sw = new StringWriter();
        problem.printStackTrace(new PrintWriter(sw));
        if (problems.size() == MAX_PROBLEMS)
            problems.removeFirst();
        problems.addLast(sw.toString());
    }

    @Override
    public void submit(SLogging.DiagnosticsReport report, boolean interactive) {
        StringBuilder sb = new StringBuilder();
        sb.append(report.getTitle()).append(System.lineSeparator()).append(report.getText())
            .append(System.lineSeparator());
        // The lock is held only while copying, so slow file writing never blocks report() calls
        // made from the logger.
        synchronized (this) {
            for (String p : problems)
                sb.append(System.lineSeparator()).append(p);
        }
        // The name carries a stamp down to milliseconds, so reports submitted in different
        // milliseconds get separate files in dir.
        File file = new File(dir, "diagnostics." + new SimpleDateFormat("yyyyMMdd.HHmmss.SSS").format(new Date()) + ".txt");
        try {
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            Log2.info("Diagnostics report written to " + file);
        } catch (IOException e) {
            Log2.error("Unable to write diagnostics report " + file, e);
        }
    }
}
