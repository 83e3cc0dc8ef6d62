/*
 * Wraps the owner's runDeferredAction as a Runnable so it can be passed wherever a task is
 * expected.
 */
package obtator.jclient;

class DeferredActionRunnable implements Runnable {
	DeferredActionRunnable(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.runDeferredAction();
	}


	final ClientSession2 owner;
}
