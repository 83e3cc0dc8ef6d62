/*
 * Runnable that calls completeInit on the login window when run, to finish its setup later.
 */
package obtator.jclient;

class InitTask implements Runnable {
   final LoginWindow owner;

   InitTask(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.completeInit();
   }
}
