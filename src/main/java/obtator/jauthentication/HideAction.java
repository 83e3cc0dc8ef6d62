/*
 * Tagged cancel action of an SMS code dialog, with its tag given as a string; handling it closes
 * the owning dialog through SmsCodeDialog.closeDialog.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

// Cancel of the SMS code dialog.
class HideAction extends TaggedAction {
    final SmsCodeDialog owner;

    HideAction(SmsCodeDialog owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handleAction(ActionEvent e) {
        SmsCodeDialog.closeDialog(owner);
    }
}
