/*
 * Closes its time-zone dialog by disposing it, without calling performOk, so the current selection
 * is not confirmed.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

	final TimeZoneDialog parent;

	CloseActionListener(TimeZoneDialog dialog) {
		this.parent = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		parent.dispose();
	}
}
