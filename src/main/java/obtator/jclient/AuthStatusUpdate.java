/*
 * Follow-up queued by AuthStatusTask that rereads the model's store-settings value under its lock
 * and applies it to the same window's checkbox.
 */
package obtator.jclient;

class AuthStatusUpdate implements Runnable {
	
	final AuthStatusTask parent;

	AuthStatusUpdate(AuthStatusTask router) {
		this.parent = router;
	}

	public void run() {
		Boolean storeSettings;
		boolean defaultValue = false;
		int modeFlag = LoginFrame.getModeFlag();

		synchronized(parent.loginModel) {
			storeSettings = parent.loginModel.getStoreSettings();
		}

		// An unset value becomes false only when the mode flag is nonzero.
		if (modeFlag != 0 && storeSettings == null) {
			storeSettings = defaultValue;
		}

		LoginWindow.runSetStoreSettingsSelected(parent.parent, storeSettings.booleanValue());
	}

}
