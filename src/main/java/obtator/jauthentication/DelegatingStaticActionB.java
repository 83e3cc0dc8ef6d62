/*
 * Tagged action that passes each trigger to AccountSelectDialog.confirmSelection for its dialog;
 * the ActionEvent is not read.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

class DelegatingStaticActionB extends TaggedAction {
	final AccountSelectDialog target;

	DelegatingStaticActionB(AccountSelectDialog target, String tag) {
		super(tag);
		this.target = target;
	}

	@Override
	public void handleAction(ActionEvent actionevent) {
		AccountSelectDialog.confirmSelection(target);
	}
}
