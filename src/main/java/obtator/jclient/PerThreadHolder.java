/*
 * Thread-local holder that gives each thread its own ReportState, created with a null argument on
 * that thread's first get.
 */
package obtator.jclient;

class PerThreadHolder extends ThreadLocal<ReportState> {
   final DiagnosticsReporter owner;

   PerThreadHolder(DiagnosticsReporter owner) {
      super();
      this.owner = owner;
   }

   @Override
   protected ReportState initialValue() {
      return new ReportState(null);
   }
}
