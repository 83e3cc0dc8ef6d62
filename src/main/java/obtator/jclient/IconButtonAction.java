/*
 * Keyboard key action, shown with an icon found by key, whose handling triggers shift on the
 * keyboard panel.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

class IconButtonAction extends IconLabelAction {
   final KeyboardPanel owner;

   IconButtonAction(KeyboardPanel owner, String iconKey) {
      super(iconKey);
      this.owner = owner;
   }

   @Override
   public void handleAction(ActionEvent event) {
      KeyboardPanel.triggerShift(this.owner);
   }
}
