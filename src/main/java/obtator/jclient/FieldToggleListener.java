/*
 * Entry selection listener that wraps another listener and, after forwarding each selection to it,
 * updates the valid flag of the login form's user-name field. In email mode the field is marked
 * valid when the handler holds at least one entry. Outside email mode it is marked invalid. A
 * field that is not a LauncherTextField is left alone.
 */
package obtator.jclient;

import javax.swing.JTextField;

import obtator.jtscomponents.EntrySelectionListener;
import obtator.jtscomponents.SelectableEntry;
import obtator.trader.common.document.LauncherTextField;

class FieldToggleListener implements EntrySelectionListener {
   final EntrySelectionListener delegate;
   final LoginFormPanel owner;

   FieldToggleListener(LoginFormPanel owner, EntrySelectionListener delegate) {
      this.owner = owner;
      this.delegate = delegate;
   }

   @Override
   public void entrySelected(SelectableEntry entry) {
      int flag = ClientSession2.controlFlagOff();
      // The delegate runs first, so the validity check happens after the delegate has handled the
      // selection.
      this.delegate.entrySelected(entry);
      JTextField field = LoginFormPanel.userNameFieldOf(this.owner);
      if (flag == 0) {
         if (!(field instanceof LauncherTextField)) {
            return;
         }
         field = LoginFormPanel.userNameFieldOf(this.owner);
      }

      LauncherTextField usernameField = (LauncherTextField)field;
      int isValid = LoginFormPanel.emailModeOf(this.owner) ? 1 : 0;
      if (flag == 0) {
         if (isValid == 0) {
            usernameField.setValid(false);
            // A repaint is needed so that the changed valid flag shows at once.
            LoginFormPanel.userNameFieldOf(this.owner).repaint();
            return;
         }
         isValid = LoginFormPanel.loginHandlerOf(this.owner).entryCount();
      }

      if (flag == 0) {
         // An entry count is turned into 1 or 0 here; for example, 3 entries give valid and 0
         // entries give invalid.
         isValid = isValid > 0 ? 1 : 0;
      }

      usernameField.setValid(isValid != 0);
      LoginFormPanel.userNameFieldOf(this.owner).repaint();
   }
}
