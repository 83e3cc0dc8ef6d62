package obtator.jconnection;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.TextTag;

class ButtonAction extends BaseAction
{
    final ConnectionDialog target;
    
    ButtonAction(final ConnectionDialog target, final TextTag tag) {
        super(tag);
        this.target = target;
    }
    
    @Override
    public void handleAction(final ActionEvent actionEvent) {
        ConnectionDialog.activate(this.target);
    }
}
