/*
 * Reacts to the SSL checkbox: the SSL option's enabled state follows the box, and with the
 * override enabled the owner's SSL state is set as well.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jsetting.JtsIniFile;

class ModeToggleListener implements ActionListener {
	ModeToggleListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(final ActionEvent e) {
		final boolean useSsl = ClientSession2.useSslBoxOf(owner).isSelected();
		
		ClientSession2.sslOptionOf(owner).setEnabled(useSsl);
		if (JtsIniFile.isOverrideEnabled()) {
			owner.setSslState(useSsl);
		}
		
		// Checking the box only clears the password and stops; unchecking hides the popup,
		// disposes any open window and lays the owner out again.
		if (useSsl) {
			ClientSession2.clearPasswordOf(owner);
			return;
		}
		
		if (ClientSession2.popupOf(owner).isVisible()) {
			ClientSession2.popupOf(owner).setVisible(false);
		}

		if (ClientSession2.windowOf(owner) != null) {
			WindowDisposer.dispose(ClientSession2.windowOf(owner));
			// The reference is cleared so a later toggle does not dispose the same window a second
			// time.
			ClientSession2.setWindowOf(owner, null);
		}
		
		owner.updateLayout();
	}


	final ClientSession2 owner;
}
