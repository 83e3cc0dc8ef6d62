/*
 * Shows the password-lockout notice relative to the given component and hands onLockout to
 * displayNotice. It first clears the text of any existing notice frame so that the earlier text
 * does not remain alongside the new message.
 */
package obtator.jauthentication;

import java.awt.Component;

import obtator.i18n.Messages;

final class PasswordLockoutRunner implements Runnable {
    final Component component;
    final Runnable onLockout;

    PasswordLockoutRunner(Component component, Runnable onLockout) {
        this.component = component;
        this.onLockout = onLockout;
    }

    @Override
    public void run() {
        if (Flags.state() != null) {
            return;
        }

        if (PasswordNoticeFrame.getInstance() != null) {
            PasswordNoticeFrame.clearTextOf(PasswordNoticeFrame.getInstance());
        }
        PasswordNoticeFrame.displayNotice(Messages.get("Password_lockout"), component, onLockout);
    }
}
