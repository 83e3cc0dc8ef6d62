/*
 * Action listener that first updates the owner's layout and then resets the owner through the
 * static resetOwner, in that order.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener implements ActionListener {
	ResetViewListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(final ActionEvent e) {
		owner.updateLayout();
		ClientSession2.resetOwner(owner);
	}


	final ClientSession2 owner;
}
