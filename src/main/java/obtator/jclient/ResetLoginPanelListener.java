/*
 * Action listener that resets the owner's login panel through the static resetLoginPanel accessor
 * each time it fires.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetLoginPanelListener implements ActionListener {
	ResetLoginPanelListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
    public void actionPerformed(final ActionEvent e) {
    	ClientSession2.resetLoginPanel(owner);
	}

	final ClientSession2 owner;
}
