/*
 * Handles the login action by checking, in order, for missing credentials, a user name that
 * ByteCodec cannot encrypt, and an enabled login button; login starts only when all three pass.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jauthentication.ByteCodec;

class LoginActionListener implements ActionListener {
	LoginActionListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
    public void actionPerformed(final ActionEvent e) {
		if (owner.isMissingCredentials()) {
			owner.onMissingCredentials();
			return;
		} else if (ByteCodec.encryptString(owner.
			getLoginFormPanel().getTrimmedUserName()) == null) {
				
			// A null result from encryptString routes here and stops the login.
			owner.onLongUsername();
			return;
		} else if (owner.getLoginButton().isEnabled()) {
			// A disabled login button makes the event a no-op.
			owner.onLogin();
		}
	}

	final ClientSession2 owner;
}
