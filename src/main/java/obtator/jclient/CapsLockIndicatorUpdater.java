/*
 * Mirrors the Caps Lock state in the login UI when run. It reads the locking state from the
 * toolkit and then shows or hides one indicator: the login panel's own caps lock label when the
 * override setting, flowFlag() and a login panel allow it, or otherwise the window's caps lock
 * label through InputIndicator.
 */
package obtator.jclient;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import obtator.jsetting.JtsIniFile;
import obtator.jutils.inputmethod.InputIndicator;

class CapsLockIndicatorUpdater implements Runnable {
    final LoginWindow owner;


    CapsLockIndicatorUpdater(final LoginWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int flag = LauncherFrame.flowFlag();
        try {
            boolean locked = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
            if (JtsIniFile.isOverrideEnabled() && flag != 0 && LoginWindow.getBackingPanel(owner).getLoginPanel() != null) {
                JLabel indicatorComponent = LoginWindow.getBackingPanel(owner).getLoginPanel().getCapsLockIndicator();
                if (indicatorComponent != null) {
                    LoginWindow.getBackingPanel(owner).getLoginPanel().getCapsLockIndicator().setVisible(locked);
                    return;
                }
            }
            InputIndicator.setLabelVisible(LoginWindow.getCapsLockLabel(owner), locked);
        } catch (Exception e) {
            LoginWindow.getLogger().info("Error getting caps lock state - " + e);
        }
    }
}
