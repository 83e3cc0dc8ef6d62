/*
 * Runnable that has the login window prepare its settings directory when run.
 */
package obtator.jclient;

class RefreshTask implements Runnable {
   final LoginWindow owner;

   RefreshTask(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      LoginWindow.runPrepareSettingsDir(this.owner);
   }
}
