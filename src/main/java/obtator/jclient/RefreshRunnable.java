/*
 * Runnable that calls the owner's refreshView when run.
 */
package obtator.jclient;

class RefreshRunnable implements Runnable {
	RefreshRunnable(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.refreshView();
	}

	final ClientSession2 owner;
}
