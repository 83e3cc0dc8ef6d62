package obtator.jclient;

import obtator.jutils.SLogging;

/**
 * Per-thread state of the diagnostics reporter: the last report this thread sent.
 */
class ReportState {
    private SLogging.DiagnosticsReport lastReport;

    ReportState(SLogging.DiagnosticsReport lastReport) {
        this.lastReport = lastReport;
    }

    /** True when the report has the same title and text as the one sent last. */
    boolean isRepeat(SLogging.DiagnosticsReport report) {
        return lastReport != null && lastReport.getTitle().equals(report.getTitle())
                && lastReport.getText().equals(report.getText());
    }

    void setLastReport(SLogging.DiagnosticsReport report) {
        lastReport = report;
    }
}
