/*
 * Initializes the owning session through initOwner and then calls resetFields, in that order.
 */
package obtator.jclient;

class InitRunnable implements Runnable {
	InitRunnable(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void run() {
		ClientSession2.initOwner(owner);
		owner.resetFields();
	}

	final ClientSession2 owner;
}
