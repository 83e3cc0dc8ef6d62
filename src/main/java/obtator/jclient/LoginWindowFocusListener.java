package obtator.jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * When the login window gets the focus back, the caps-lock warning is brought up to date.
 */
class LoginWindowFocusListener extends WindowAdapter {
    final LoginWindow owner;

    LoginWindowFocusListener(LoginWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        SwingUtilities.invokeLater(new CapsLockIndicatorUpdater(owner));
    }
}
