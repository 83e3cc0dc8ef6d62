/*
 * Key event dispatcher that keeps the caps-lock icon on the login window's language panel in step
 * with the real caps-lock state. When the flag is zero, a caps-lock key event reads the locking
 * state from the default toolkit and shows or hides the icon. Other keys are left alone.
 */
package obtator.jclient;

import java.awt.KeyEventDispatcher;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

class CapsLockDispatcher implements KeyEventDispatcher {
   final LoginWindow owner;

   CapsLockDispatcher(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      int flag = ClientSession2.controlFlagOff();
      int keyCode = event.getKeyCode();
      if (flag == 0) {
         // Both the language panel and its icon are checked for null, because either may not have
         // been built yet.
         if (keyCode == KeyEvent.VK_CAPS_LOCK) {
            LanguagePanel languagePanel = LoginWindow.getBackingPanel(this.owner).getLanguagePanel();
            if (languagePanel != null) {
               languagePanel = LoginWindow.getBackingPanel(this.owner).getLanguagePanel();
               if (languagePanel.getCapsLockIcon() != null) {
                  boolean capsLockOn = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
                  LoginWindow.getBackingPanel(this.owner).getLanguagePanel().getCapsLockIcon().setVisible(capsLockOn);
               }
            }
         }

         // Clearing the key code makes the return value false, so the event goes on to normal
         // dispatch and is never consumed here.
         keyCode = 0;
      }

      return (keyCode & 1) != 0;
   }
}
