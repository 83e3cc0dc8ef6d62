/*
 * Holds a controller and a follow-up runnable; when run it wraps itself in a DownloadCheckTask and
 * hands that to Log2.run.
 */
package obtator.jclient;

import obtator.jutils.Log2;

class DownloadCheckRunnable implements Runnable {

	final LoginController parent;
	final Runnable runnable;

	DownloadCheckRunnable(LoginController loginController, Runnable runnable) {
		this.parent = loginController;
		this.runnable = runnable;
	}

	public void run() {
		
		Runnable downloadTask = new DownloadCheckTask(this);
		
		Log2.run(downloadTask);
		
	}//run

}
