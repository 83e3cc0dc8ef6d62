/*
 * A tagged action that, on any action event, closes the account selection dialog it was created
 * for through AccountSelectDialog.closeDialog.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

class ForwardingAction extends TaggedAction {

    final AccountSelectDialog owner;
    
    ForwardingAction(AccountSelectDialog owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handleAction(ActionEvent e) {
          AccountSelectDialog.closeDialog(owner);
    }
}
