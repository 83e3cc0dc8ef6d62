/*
 * Tagged action that forwards each trigger to CardDialog.submitFrom for the dialog it holds,
 * ignoring the event.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

class DelegatingStaticAction extends TaggedAction {
	final CardDialog target;

	DelegatingStaticAction(CardDialog target, String tag) {
		super(tag);
		this.target = target;
	}

	@Override
	public void handleAction(ActionEvent actionevent) {
		CardDialog.submitFrom(target);
	}
}
