/*
 * Marks the login window's store-settings update as programmatic, but only when the runtime flag
 * is zero and the store-settings box is unchecked; otherwise the click changes nothing here.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickEnableListener implements ActionListener {

	final LoginWindow parent;
	
	ClickEnableListener(LoginWindow loginWindow) {
		this.parent = loginWindow;
	}

	public void actionPerformed(ActionEvent e) {
		int runtimeFlag = LoginFrame.getRuntimeFlag();
		boolean selected = LoginWindow.isStoreSettingsChecked(parent);
		if ((runtimeFlag != 0) || (selected)) return;

		LoginWindow.setProgrammaticUpdate(parent, true);
	}
}
