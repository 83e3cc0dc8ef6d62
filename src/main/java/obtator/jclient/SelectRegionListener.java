/*
 * Action listener that forwards each action to the owner's onSelectRegion and does nothing else.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectRegionListener implements ActionListener {
	SelectRegionListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
    public void actionPerformed(final ActionEvent e) {
		owner.onSelectRegion();
	}


	final ClientSession2 owner;
}
