/*
 * Action listener tied to one TimeZoneDialog; unlike CloseActionListener, which only disposes the
 * dialog, it goes through the dialog's confirm path.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener implements ActionListener {

	final TimeZoneDialog parent;

	DisposeActionListener(TimeZoneDialog dialog) {
		this.parent = dialog;
	}

	/**
	 * Confirms the dialog's current selection through TimeZoneDialog.performOk.
	 */
	public void actionPerformed(ActionEvent e) {
		TimeZoneDialog.performOk(parent);
	}
}
