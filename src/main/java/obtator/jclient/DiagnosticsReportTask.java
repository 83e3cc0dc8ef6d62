/*
 * Background thread that submits one diagnostics report once diagnostics become available. run
 * polls Log2.getDiagnostics every 100 ms until it is non-null, then submits the report and logs
 * that it was sent.
 */
package obtator.jclient;

import obtator.jutils.BackgroundThread;
import obtator.jutils.IDiagnostics;
import obtator.jutils.Log2;
import obtator.jutils.SLogging;

class DiagnosticsReportTask extends BackgroundThread {
   final SLogging.DiagnosticsReport report;
   final DiagnosticsReporter handler;

   DiagnosticsReportTask(DiagnosticsReporter handler, String name, SLogging.DiagnosticsReport report) {
      super(name);
      this.handler = handler;
      this.report = report;
   }

   @Override
   public void run() {
      int flag = ClientSession2.controlFlagOff();
      // This blocks only this background thread, and there is no limit on how long it waits.
      while (Log2.getDiagnostics() == null) {
         pause(100L);
         if (flag != 0) {
            return;
         }

         if (flag != 0) {
            break;
         }
      }

      IDiagnostics diagnostics = Log2.getDiagnostics();
      if (flag == 0) {
         // Diagnostics are read again after the loop, so null is checked once more before
         // submitting.
         if (diagnostics == null) {
            return;
         }
         diagnostics = Log2.getDiagnostics();
      }

      diagnostics.submit(this.report, false);
      Log2.logInfo("Report sent");
   }
}
