/*
 * Tagged action that, on any action event, passes its stored ConnectionDialog to the static
 * ConnectionDialog.activate and does not inspect the event.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.Tag;

class ButtonAction extends TaggedAction
{
    final ConnectionDialog target;
    
    ButtonAction(final ConnectionDialog target, final Tag tag) {
        super(tag);
        this.target = target;
    }
    
    @Override
    public void handleAction(final ActionEvent actionEvent) {
        ConnectionDialog.activate(this.target);
    }
}
