/*
 * Shows the localized fatal download error over the login window; message type 0 is
 * JOptionPane.ERROR_MESSAGE, and no retry or exit follows here.
 */
package obtator.jclient;

import javax.swing.JOptionPane;

import obtator.i18n.I18n;

class FatalDownloadErrorDialog implements Runnable {

	final LoginController parent;

	FatalDownloadErrorDialog(LoginController loginController) {
		this.parent = loginController;
	}

	public void run() {
		String message = I18n.get("Obtator_fatal_download_error");
		JOptionPane.showMessageDialog(LoginController.loginPanelOf(parent).asWindow(),
				message, "", 0);
	}
}
