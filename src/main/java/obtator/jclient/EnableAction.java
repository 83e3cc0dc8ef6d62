/*
 * Listener that re-enables the owning session by calling setEnabledState(true) on every action; it
 * never disables anything.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableAction implements ActionListener {
	EnableAction(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.setEnabledState(true);
	}


	final ClientSession2 owner;
}
