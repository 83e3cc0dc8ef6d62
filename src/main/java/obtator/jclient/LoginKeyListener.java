package obtator.jclient;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Classic layout: any key in the window updates the caps-lock warning.
 */
class LoginKeyListener extends KeyAdapter {
    final LoginWindow owner;

    LoginKeyListener(LoginWindow owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        SwingUtilities.invokeLater(new CapsLockIndicatorUpdater(owner));
    }
}
