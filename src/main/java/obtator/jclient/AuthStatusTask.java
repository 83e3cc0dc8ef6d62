/*
 * Copies the login model's stored-settings choice onto the login window's checkbox, then queues an
 * AuthStatusUpdate through MiscUrlLoader.loadAsync unless a choice existed and the mode flag is
 * nonzero.
 */
package obtator.jclient;

import obtator.jclient.login.LoginModel;
import obtator.trader.common.url.MiscUrlLoader;

class AuthStatusTask implements Runnable {

	final LoginWindow parent;
	final LoginModel loginModel;
	
	AuthStatusTask(LoginWindow loginWindow, LoginModel loginModel) {
		this.parent = loginWindow;
		this.loginModel = loginModel;
	}

	public void run() {
		int settingsChecked = LoginFrame.getModeFlag();
		Boolean modelSetting;

		// Reads under the model's lock, the same lock AuthStatusUpdate takes when it rereads the
		// value.
		synchronized (loginModel) {
			modelSetting = loginModel.getStoreSettings();
		}

		if (modelSetting != null) {
			LoginWindow.runSetStoreSettingsSelected(parent, modelSetting.booleanValue());

			// With a zero mode flag the follow-up update is queued even after a stored choice was
			// applied.
			if (settingsChecked != 0)
				return;
		}
		
		MiscUrlLoader.loadAsync(new AuthStatusUpdate(this));
	}
}
