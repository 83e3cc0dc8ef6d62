/*
 * Runnable that refills the login form's user-name field and then selects all of its text. In
 * email mode it stores the typed name as the last user name and puts in the text of the handler's
 * newest entry, or an empty string when there are none. Otherwise it restores the stored last user
 * name, if one is set.
 */
package obtator.jclient;

import obtator.jclient.login.LoginHandler;
import obtator.jtscomponents.SelectableEntry;

class FieldResetTask implements Runnable {
   final LoginFormPanel owner;

   FieldResetTask(LoginFormPanel owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      int flag = ClientSession2.controlFlagOn();
      LoginFormPanel panel = this.owner;
      if (flag != 0) {
         if (LoginFormPanel.emailModeOf(panel)) {
            // The typed name is stored before the field is overwritten, so a later reset outside
            // email mode can put it back.
            LoginFormPanel.setLastUserName(this.owner, LoginFormPanel.userNameFieldOf(this.owner).getText());
            Object source = LoginFormPanel.loginHandlerOf(this.owner);
            String defaultValue;
            if (flag != 0) {
               if (((LoginHandler)source).entryCount() <= 0) {
                  defaultValue = "";
               } else {
                  // The last entry is used as the default; with three entries that is index 2,
                  // which is entryCount minus one.
                  source = LoginFormPanel.loginHandlerOf(this.owner).entries().get(LoginFormPanel.loginHandlerOf(this.owner).entryCount() - 1);
                  defaultValue = ((SelectableEntry)source).getText();
               }
            } else {
               defaultValue = ((SelectableEntry)source).getText();
            }

            LoginFormPanel.userNameFieldOf(this.owner).setText(defaultValue);
            if (flag != 0) {
               // Selecting from 0 to the text length highlights the whole name, so typing replaces
               // it.
               LoginFormPanel.userNameFieldOf(this.owner).setSelectionStart(0);
               panel = this.owner;
               LoginFormPanel.userNameFieldOf(panel).setSelectionEnd(LoginFormPanel.userNameFieldOf(this.owner).getText().length());
               return;
            }
         }

         panel = this.owner;
      }

      if (flag != 0) {
         // With no stored name the field keeps its current text and is only selected.
         if (LoginFormPanel.lastUserNameOf(panel) != null) {
            LoginFormPanel.userNameFieldOf(this.owner).setText(LoginFormPanel.lastUserNameOf(this.owner));
         }

         LoginFormPanel.userNameFieldOf(this.owner).setSelectionStart(0);
         panel = this.owner;
      }

      LoginFormPanel.userNameFieldOf(panel).setSelectionEnd(LoginFormPanel.userNameFieldOf(this.owner).getText().length());
   }
}
