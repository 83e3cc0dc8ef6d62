package obtator.jutils;

/**
 * Diagnostics service: collects reported problems and sends diagnostics reports.
 */
public interface IDiagnostics {
    void report(Throwable problem, boolean isProblem);

    void submit(SLogging.DiagnosticsReport report, boolean interactive);
}
