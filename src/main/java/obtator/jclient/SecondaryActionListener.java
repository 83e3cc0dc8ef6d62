/*
 * Action listener that forwards every action to the owner's onSecondaryAction, ignoring the event
 * itself.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener implements ActionListener {
	SecondaryActionListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.onSecondaryAction();
	}

	final ClientSession2 owner;
}
