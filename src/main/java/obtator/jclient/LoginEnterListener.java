/*
 * Handles Enter in the login form: a login starts only when the panel reports a valid user name
 * and the login button is enabled.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginEnterListener implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
		// isUserNameValid is always false outside login mode, so Enter does nothing there.
		if (! owner.getLoginFormPanel().isUserNameValid()) {
			return;
		} 
		if (owner.getLoginButton().isEnabled()) {
			owner.onLogin();
		}
	}

	LoginEnterListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	final ClientSession2 owner;
}
