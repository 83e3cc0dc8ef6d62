/*
 * Wraps another action listener so that submitting from the login form first sends focus to the
 * password field when it is still needed.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jutils.StringUtils;

class FocusGuardListener implements ActionListener {

	final LoginFormPanel parent;
	final ActionListener delegate;

	FocusGuardListener(LoginFormPanel parent, ActionListener delegate) {
		this.parent = parent;
		this.delegate = delegate;
	}

	public void actionPerformed(ActionEvent event) {
		int p = LoginFrame.getModeFlag();
		
		boolean hasUsername = StringUtils.isNotEmpty(parent.getTrimmedUserName());
		
		boolean focusPassword = hasUsername;
		
		// With a nonzero mode flag, an empty user name drops the event, an empty password moves
		// focus to the password field and drops it, and only a filled pair reaches the delegate.
		if (p != 0) {
			if (!hasUsername) {
				return;
			}
			focusPassword = StringUtils.isEmpty(parent.getPassword());
		}
		// With a zero mode flag the delegate always runs; focus moves to the password field first
		// whenever a user name is present.
		if (focusPassword) {
			LoginFormPanel.passwordFieldOf(parent).requestFocus();
			if (p != 0) {
				return;
			}
		}
		delegate.actionPerformed(event);
	}
}
