/*
 * Tagged action whose every trigger asks its BaseDialog to refresh content; the event is ignored.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

class DelegatingAction extends TaggedAction {
	final BaseDialog target;

	DelegatingAction(BaseDialog target, String tag) {
		super(tag);
		this.target = target;
	}

	@Override
	public void handleAction(ActionEvent actionevent) {
		target.refreshContent();
	}
}
