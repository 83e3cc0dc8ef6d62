/*
 * Document listener that reruns the login window's store-settings state update on every change to
 * the watched document, whether text is inserted or removed or its attributes change.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
   final LoginWindow owner;

   DocumentChangeListener(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void changedUpdate(DocumentEvent event) {
      LoginWindow.runUpdateStoreSettingsState(this.owner);
   }

   @Override
   public void insertUpdate(DocumentEvent event) {
      LoginWindow.runUpdateStoreSettingsState(this.owner);
   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      LoginWindow.runUpdateStoreSettingsState(this.owner);
   }
}
