/*
 * Runnable that brings its managed frame to the front through internalToFront when run.
 */
package obtator.jclient;

class WindowToFrontTask implements Runnable {
   final ManagedFrame target;

   WindowToFrontTask(ManagedFrame target) {
      this.target = target;
   }

   @Override
   public void run() {
      this.target.internalToFront();
   }
}
