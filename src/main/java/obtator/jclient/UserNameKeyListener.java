package obtator.jclient;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import obtator.jutils.StringUtils;

/**
 * Typing a user name picks that user's settings directory.
 */
class UserNameKeyListener extends KeyAdapter {
    final LoginWindow owner;

    UserNameKeyListener(LoginWindow owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        StringUtils.runLater(new RefreshTask(owner));
    }
}
