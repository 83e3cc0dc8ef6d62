/*
 * Shows the password notice over the controller's login window and hands it an
 * AuthenticateCallback bound to this runnable's controller.
 */
package obtator.jclient;

import obtator.jauthentication.PasswordNoticeFrame;

class AuthenticateRunnable implements Runnable {

	final LoginController parent;

	AuthenticateRunnable(LoginController loginController) {
		this.parent = loginController;
	}

	public void run() {
		PasswordNoticeFrame.showWithCallback(LoginController.loginPanelOf(parent).asWindow(),
				new AuthenticateCallback(this));
	}

}
