/*
 * Handles a download failure by asking whether to retry, then either requesting a retry of every
 * item in JarDownloader's download state or exiting the JVM.
 */
package obtator.jclient;

import javax.swing.JOptionPane;

import obtator.download.JarDownloader;
import obtator.download.util.DownloadItem;
import obtator.i18n.I18n;
import obtator.jutils.StringUtils;

class ExitOnDownloadError implements Runnable {

	final LoginController parent;

	ExitOnDownloadError(LoginController loginController) {
		this.parent = loginController;
	}

	public void run() {
		int exitCode;
		int confirm;
		
		String message = I18n.get("Obtator_download_error");

		int runtimeFlag = LoginFrame.getRuntimeFlag();
		boolean restartRequested = StringUtils.isNotEmpty(System.getProperty("restart"));
		if (runtimeFlag == 0) {
			// A non-empty restart system property skips the dialog and counts as OK (0).
			if (restartRequested) {
				confirm = 0;
			} else {
				// showConfirmDialog returns 0 for OK, 2 for Cancel and -1 when the dialog is
				// closed.
				confirm = JOptionPane.showConfirmDialog(LoginController.loginPanelOf(parent)
						.asWindow(), message, "",
						JOptionPane.OK_CANCEL_OPTION);
			}
		} else {
			// With a nonzero runtime flag no dialog is shown, and this value becomes the exit code
			// directly: 1 with a restart property, 0 without.
			confirm = restartRequested ? 1 : 0;
		}

		exitCode = confirm;
		if (runtimeFlag == 0) {
			if (confirm == 0) {
				for (DownloadItem downloadSet : JarDownloader.getDownloadState().getItems()) {
					JarDownloader.getDownloadState().retry(downloadSet.getId());
				}
				return;
			}
			// Cancel (2) or a closed dialog (-1) both exit with 1 rather than the dialog's own
			// return value.
			exitCode = 1;
		}

		System.exit(exitCode);
	}
}
