/*
 * Action listener that forwards each action to the owner's onUseSsl and does nothing else.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UseSslAction implements ActionListener {
	UseSslAction(final ClientSession2 owner) {
		super();
		this.owner = owner;
	}
	
	public void actionPerformed(final ActionEvent e) {
		owner.onUseSsl();
	}


	final ClientSession2 owner;
}
