/*
 * Runnable that brings its managed dialog to the front by calling internalToFront when run.
 */
package obtator.jclient;

class ToFrontTask implements Runnable {
   final ManagedDialog target;

   ToFrontTask(ManagedDialog target) {
      this.target = target;
   }

   @Override
   public void run() {
      this.target.internalToFront();
   }
}
