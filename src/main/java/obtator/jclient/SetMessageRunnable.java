/*
 * When run, shows its stored message through the controller's login panel using showErrorDialog.
 */
package obtator.jclient;

class SetMessageRunnable implements Runnable {

	final LoginController parent;
	final String message;

	SetMessageRunnable(LoginController loginController, String message) {
		this.parent = loginController;
		this.message = message;
	}

	public void run() {
		LoginController.loginPanelOf(parent).showErrorDialog(message);
	}
}
