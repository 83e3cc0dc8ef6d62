/*
 * Action listener that starts the owner's demo login without a user name by calling
 * onNoUsernameLoginToDemo each time it fires.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoLoginListener implements ActionListener{
	DemoLoginListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	@Override public void actionPerformed(final ActionEvent e) {
		owner.onNoUsernameLoginToDemo();
	}
	
	final ClientSession2 owner;
}
