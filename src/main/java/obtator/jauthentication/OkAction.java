package obtator.jauthentication;

import obtator.trader.common.tag.Tag;

// Option button of a prompt: answers the option pane it sits in with itself, as CancelAction does.
class OkAction extends CancelAction {
    OkAction(Tag tag) {
        super(tag);
    }
}
