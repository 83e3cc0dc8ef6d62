/*
 * Runs after the password notice: it disconnects the controller, then either continues the session
 * login or re-enables the login panel so the user can try again.
 */
package obtator.jclient;

class AuthenticateCallback implements Runnable {
	
	final AuthenticateRunnable parent;

	AuthenticateCallback(AuthenticateRunnable authenticateRunnable) {
		this.parent = authenticateRunnable;
	}

	public void run() {
		boolean returnValue;
		
		// The false argument is passed before any reconnect check.
		LoginController.disconnectOf(parent.parent, false);
		
		int i = LoginFrame.getModeFlag();
		
		LoginController controller = parent.parent;
		
		// Continuing needs a nonzero mode flag, an existing connection and a reconnect that
		// reports ready; any other case falls through to re-enabling the panel.
		if (i != 0) {
			if (LoginController.connectionOf(controller) != null) { 
				returnValue = LoginController.reconnectOf(controller).isReady();
				if (returnValue) {
					LoginController.sessionOf(controller).continueLogin(false);
					return;
				}
			}
		}

		LoginController.loginPanelOf(controller).setUiEnabled(true);
	}
}
