/*
 * Shows the password-expired notice relative to the given component, with no callback. It first
 * clears the text of any existing notice frame so that the earlier text is not left behind.
 */
package obtator.jauthentication;

import java.awt.Component;

import obtator.i18n.Messages;

final class PasswordExpiredRunner implements Runnable {
    final Component component;

    PasswordExpiredRunner(Component component) {
        this.component = component;
    }

    @Override
    public void run() {
        if (Flags.state() != null) {
            return;
        }

        if (PasswordNoticeFrame.getInstance() != null) {
            PasswordNoticeFrame.clearTextOf(PasswordNoticeFrame.getInstance());
        }
        PasswordNoticeFrame.displayNotice(Messages.get("Password_expired"), component, null);
    }
}
