/*
 * Action listener that forwards each action to the owner's onShowAllFields and does nothing else.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAllFieldsListener implements ActionListener {
	ShowAllFieldsListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(final ActionEvent e) {
		owner.onShowAllFields();
	}


	final ClientSession2 owner;
}
