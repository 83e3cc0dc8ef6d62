/*
 * Applies the owner's combo selection as the mode and then calls apply on the owner's login
 * object, in that order.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectItemListener implements ActionListener {
	SelectItemListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
    public void actionPerformed(final ActionEvent e) {
		ClientSession2.applyModeSelection(ClientSession2.comboOf(owner).getSelectedItem());
		ClientSession2.loginOf(owner).apply();
	}

	final ClientSession2 owner;
}
