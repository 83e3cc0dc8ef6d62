/*
 * Entry selection listener that removes the chosen user from the login model's history and deletes
 * that user's directories. It then clears the GDPRQuestion value under Logon in the ini file and
 * turns the window's GDPR mode off.
 */
package obtator.jclient;

import obtator.jclient.login.LoginLauncher;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.EntrySelectionListener;
import obtator.jtscomponents.SelectableEntry;

class GdprAcceptListener implements EntrySelectionListener {
   final LoginWindow owner;

   GdprAcceptListener(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void entrySelected(SelectableEntry entry) {
      this.owner.loginModel.getUserHistory().removeEntry(entry);
      LoginLauncher.deleteUserDirectories(entry.getText());
      JtsIniFile.writeIniString("Logon", "GDPRQuestion", "");
      this.owner.setGdprMode(false);
   }
}
