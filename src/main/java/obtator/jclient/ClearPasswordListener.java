/*
 * Action listener that clears the owning ClientSession2's password through the static
 * clearPasswordOf accessor each time the bound control fires.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearPasswordListener implements ActionListener {
	ClearPasswordListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(final ActionEvent e) {
		ClientSession2.clearPasswordOf(owner);
	}


	final ClientSession2 owner;
}
