/*
 * Runnable that pops up the list of remembered login entries under the login form's user-name
 * field, in email mode, when the login handler holds entries.
 */
package obtator.jclient;

import obtator.jtscomponents.IconMenuPopup;

class DialogShowTask implements Runnable {
   final LoginFormPanel owner;

   DialogShowTask(LoginFormPanel owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      int flag = ClientSession2.controlFlagOn();
      int count = LoginFormPanel.emailModeOf(this.owner) ? 1 : 0;
      if (flag != 0) {
         if (count == 0) {
            return;
         }
         count = LoginFormPanel.loginHandlerOf(this.owner).entryCount();
      }

      // The popup is anchored on the user-name field and also takes the form's left and right
      // components.
      if (count > 0) {
         (new IconMenuPopup(this.owner.getUserNameField(), LoginFormPanel.loginHandlerOf(this.owner).entries(), LoginFormPanel.leftComponentOf(this.owner), LoginFormPanel.rightComponentOf(this.owner))).show();
      }

   }
}
