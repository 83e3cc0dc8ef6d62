package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

// OK of the SMS code dialog: submits the code.
class ShowAction extends TaggedAction {
    final SmsCodeDialog owner;

    ShowAction(SmsCodeDialog owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handleAction(ActionEvent e) {
        SmsCodeDialog.submitCode(owner);
    }
}
