/*
 * Makes every kind of document change (insert, remove or attribute change) rerun the login form's
 * updateFieldStates, so field-dependent state follows the text as it is typed.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener2 implements DocumentListener {

	final LoginFormPanel parent;
	
	DocumentChangeListener2(LoginFormPanel loginFormPanel) {
		this.parent = loginFormPanel;
	}

	public void removeUpdate(DocumentEvent documentEvent) {
		parent.updateFieldStates();
	}

	public void insertUpdate(DocumentEvent documentEvent) {
		parent.updateFieldStates();
	}

	public void changedUpdate(DocumentEvent documentEvent) {
		parent.updateFieldStates();
	}
}
