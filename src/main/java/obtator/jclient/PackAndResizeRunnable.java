/*
 * Packs the owner, then for mode 50 schedules resizeLater(200) and for mode 200 resizeLater(500);
 * any other mode only packs.
 */
package obtator.jclient;

class PackAndResizeRunnable implements Runnable {
	PackAndResizeRunnable(final ClientSession2 owner, final int mode) {
		this.owner = owner;
		this.mode = mode;
	}
	
	public void run() {
		owner.pack();
		if (mode == 50) {
			owner.resizeLater(200);
		} else if (mode == 200) {
			owner.resizeLater(500);
		}
	}


	final ClientSession2 owner;
	final int mode;
}
