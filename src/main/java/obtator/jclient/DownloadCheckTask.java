/*
 * Decides whether the stored follow-up runs: with a nonzero mode flag it runs only when no
 * password-reset URL is set, and otherwise the login panel is re-enabled instead; with a zero flag
 * it always runs.
 */
package obtator.jclient;

import obtator.jutils.Log2;
import obtator.trader.common.url.MiscUrlLoader;

class DownloadCheckTask implements Runnable {
	
	final DownloadCheckRunnable parent;

	DownloadCheckTask(DownloadCheckRunnable runnable) {
		this.parent = runnable;
	}

	public void run() {
		int p;
		boolean needPasswordReset;

		needPasswordReset = false;
		
		p = LoginFrame.getModeFlag();
		if (p != 0) {
			needPasswordReset = MiscUrlLoader.PASS_RESET_URL.hasValue();
			if (!needPasswordReset) {
				Log2.run(parent.runnable);
				return;
			}
			LoginController.enableLoginPanelOf(parent.parent);
		}

		if (p == 0) {
			Log2.run(parent.runnable);
		}
	}
}
