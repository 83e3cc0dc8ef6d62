/*
 * Tagged action that runs the PasswordNoticeFrame's callback and then disposes the frame, in that
 * order.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.Tag;

class CloseDisposeAction extends TaggedAction {
	final PasswordNoticeFrame target;

	CloseDisposeAction(PasswordNoticeFrame target, Tag tag) {
		super(tag);
		this.target = target;
	}

	@Override
	public void handleAction(ActionEvent actionevent) {
		PasswordNoticeFrame.runCallbackOf(target);
		target.dispose();
	}
}
