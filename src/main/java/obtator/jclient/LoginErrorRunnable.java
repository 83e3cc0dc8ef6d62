/*
 * Reports a failed login on the login panel: unless the message is silent, it formats it and shows
 * it under the Login_Error title, then marks the controller disconnected and re-enables the panel.
 * All of this happens only with a zero runtime flag; the final focus request happens in every
 * case.
 */
package obtator.jclient;

import javax.swing.Icon;

import obtator.i18n.I18n;
import obtator.jconnection.ConnectionMessages;
import obtator.jutils.StringUtils;

class LoginErrorRunnable implements Runnable {

	final LoginController parent;
	final String message;
	final Integer errorCode;
	final Icon icon;
	
	LoginErrorRunnable(LoginController parent, String message, Integer errorCode, Icon icon) {
		this.parent = parent;
		this.message = message;
		this.errorCode = errorCode;
		this.icon = icon;
	}

	public void run() {
		String returnMessage = message;
		int i = LoginFrame.getRuntimeFlag();
		if (i == 0) {
			// Silent messages skip the dialog but still reset the connected state and re-enable
			// the panel.
			if (!ConnectionMessages.isSilent(message)) {

				if (i == 0) {
					// HTML messages are converted from HTML. Others get the localized Login_failed
					// text as a prefix, unless they already start with it.
					returnMessage = message.startsWith("<html>") ? StringUtils.fromHtml(message)
							: message.startsWith(I18n.get("Login_failed")) ? message : I18n.get("Login_failed") + " - " + message;
				}

				String text = returnMessage;
				String title = I18n.get("Login_Error");
				// A null error code is passed on as 0.
				int errCode = errorCode == null ? 0 : errorCode.intValue();
				LoginController.showLoginError(parent, LoginController.loginPanelOf(parent).asWindow(),
						text, title, errCode, icon);
			}
			LoginController.setConnectedOf(parent, false);
			LoginController.loginPanelOf(parent).setUiEnabled(true);
			LoginController.loginPanelOf(parent).setEnabled(true);
		}
		// Runs for any runtime flag value, so focus returns to the panel even when nothing else
		// was done.
		LoginController.loginPanelOf(parent).getFocusComponent().requestFocus();
	}//run

}
