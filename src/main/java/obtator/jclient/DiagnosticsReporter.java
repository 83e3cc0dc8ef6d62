package obtator.jclient;

import obtator.jutils.SLogging;

/**
 * Sends diagnostics reports in the background once the diagnostics service is up. A thread that
 * repeats its last report does not send it again.
 */
public class DiagnosticsReporter {
    private final PerThreadHolder state = new PerThreadHolder(this);
    private int count;

    /** Starts sending the report; false when it repeats this thread's last report. */
    public boolean submit(SLogging.DiagnosticsReport report) {
        ReportState threadState = state.get();
        if (threadState.isRepeat(report)) {
            return false;
        }
        threadState.setLastReport(report);
        DiagnosticsReportTask task;
        synchronized (this) {
            task = new DiagnosticsReportTask(this, "DiagnosticsReport-" + (++count), report);
        }
        task.start();
        return true;
    }
}
