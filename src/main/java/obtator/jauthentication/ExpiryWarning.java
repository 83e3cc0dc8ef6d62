/*
 * Runnable that shows the password-expiry notice. run clears the current text of the
 * PasswordNoticeFrame and then displays the localized Password_to_expire message, with daysLeft
 * turned into a string by String.valueOf.
 */
package obtator.jauthentication;

import obtator.i18n.I18n;

final class ExpiryWarning implements Runnable {
    final long daysLeft;

    ExpiryWarning(final long in) {
        daysLeft = in;
    }

    @Override
    public void run() {
        final int[] flags = Flags.getBuffer();
        PasswordNoticeFrame tempFrame = PasswordNoticeFrame.getInstance();
        if (flags == null) {
            if (tempFrame != null) {
                tempFrame = PasswordNoticeFrame.getInstance();
                PasswordNoticeFrame.clearTextOf(tempFrame);
            }
        } else {
            PasswordNoticeFrame.clearTextOf(tempFrame);
        }

        PasswordNoticeFrame.displayMessage(I18n.getString("Password_to_expire", String.valueOf(daysLeft)));
    }
}
