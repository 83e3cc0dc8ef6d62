/*
 * Finishes the visible part of login. With a nonzero mode flag and showWelcome set, it continues
 * login in the controller's window when a control exists, the node is ready and the controller is
 * not read-only-ready; otherwise it shows the login window, then updates WelcomeManager and
 * re-enables the UI.
 */
package obtator.jclient;

import obtator.feature.welcome.WelcomeManager;

class ShowMainRunnable implements Runnable {
	
	final LoginController parent;
	final boolean showWelcome;

	ShowMainRunnable(LoginController loginController, boolean showWelcome) {
		this.parent = loginController;
		this.showWelcome = showWelcome;
	}

	public void run() {
		int i = LoginFrame.getModeFlag();
		
		if (i != 0) {
			if (showWelcome) {
				if (LoginController.controlOf(parent) != null
						&& LoginController.nodeOf(parent).isReady()
						&& !LoginController.isReadonlyReadyOf(parent)) {
					LoginController.windowOf(parent).continueLogin(false);
					return;
				}
				LoginController.loginPanelOf(parent).asWindow().setVisible(true);
			}
			WelcomeManager.update();
			LoginController.loginPanelOf(parent).setUiEnabled(true);
		}
		// Runs for both flag values and whether or not showWelcome is set.
		LoginController.loginPanelOf(parent).setEnabled(true);
	}//run
}
