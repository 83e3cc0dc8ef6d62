/*
 * Resets the owner's fields and trading modes, then restyles the login inputs according to the
 * override setting.
 */
package obtator.jclient;

import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.LauncherTextFieldUI;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.document.WatermarkPasswordField;

class PostLoginRunnable implements Runnable {
	PostLoginRunnable(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.resetFields();
		owner.updateTradingModes();
		// Without the override only the user name field gets a LauncherTextFieldUI, and the rest
		// is skipped.
		if (! JtsIniFile.isOverrideEnabled()) {
			owner.getLoginFormPanel().getUserNameField().setUI(new LauncherTextFieldUI());
			return;
		}
		((LauncherTextField) owner.getLoginFormPanel().getUserNameField()).applyLauncherStyle();
		((WatermarkPasswordField) owner.getLoginFormPanel().getPasswordField()).applyLauncherStyle();
		
		// With the override the fields are cast to LauncherTextField and WatermarkPasswordField
		// for styling; the controller is then told of the mode change and refreshes its layout
		// before focus moves to the user name field.
		ClientSession2.controllerOf(owner).getController().onTradingModeChanged();
		ClientSession2.controllerOf(owner).getController().refreshLayout();
		
		((LauncherTextField) owner.getLoginFormPanel().getUserNameField()).requestFocus();
	}

	final ClientSession2 owner;
}
