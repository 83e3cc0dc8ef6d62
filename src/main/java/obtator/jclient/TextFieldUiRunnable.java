/*
 * Installs the text field UI on the owner, then, only when the override is off, gives the user
 * name field a LauncherTextFieldUI.
 */
package obtator.jclient;

import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.LauncherTextFieldUI;
import obtator.jtscomponents.plaf.TextFieldUiInstaller;

class TextFieldUiRunnable implements Runnable {
	TextFieldUiRunnable(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void run() {
		TextFieldUiInstaller.install(owner);
		// With the override on, the installer's result is left as it is.
		if (JtsIniFile.isOverrideEnabled()) {
			return;
		}
		owner.getLoginFormPanel().getUserNameField().setUI(new LauncherTextFieldUI());
	}
	
	final ClientSession2 owner;
}
