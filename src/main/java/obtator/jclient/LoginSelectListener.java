/*
 * Entry selection listener that puts the chosen entry's text into the login window's user field
 * and then starts a login with it.
 */
package obtator.jclient;

import obtator.jtscomponents.EntrySelectionListener;
import obtator.jtscomponents.SelectableEntry;

class LoginSelectListener implements EntrySelectionListener {
   final LoginWindow owner;

   LoginSelectListener(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void entrySelected(SelectableEntry entry) {
      this.owner.getUserField().setText(entry.getText());
      this.owner.onLogin();
   }
}
