/*
 * Cancel action for LanguageSelectionDialog: nulls the dialog's selected locale before disposing
 * it, so the dialog reports no choice instead of its starting locale.
 */
package obtator.feature.configure.language;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.Tag;

class CancelAction extends TaggedAction {
   final LanguageSelectionDialog owner;

   CancelAction(LanguageSelectionDialog owner, Tag tag) {
      super(tag);
      this.owner = owner;
   }

   @Override
   public void handleAction(ActionEvent event) {
      LanguageSelectionDialog.assignLocale(this.owner, null);
      this.owner.dispose();
   }
}
