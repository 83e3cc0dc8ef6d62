/*
 * Action, labelled by the tag passed to TaggedAction, that closes the same dialog each time it is
 * performed.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.Tag;

/**
 * Tagged action that closes its MessageDialog through MessageDialog.close.
 */
class WelcomeAction extends TaggedAction {
   final MessageDialog dialog;

   WelcomeAction(MessageDialog dialog, Tag tag) {
      super(tag);
      this.dialog = dialog;
   }

   @Override
   public void handleAction(ActionEvent event) {
      MessageDialog.close(this.dialog);
   }
}
