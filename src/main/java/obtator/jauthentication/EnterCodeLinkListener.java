/*
 * Listener for the "Enter code" link of an SMS code dialog: a click switches the owning dialog to
 * its sent-code view through SmsCodeDialog.showSent.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// "Enter code" link: shows the code fields.
class EnterCodeLinkListener implements ActionListener {
    final SmsCodeDialog owner;

    EnterCodeLinkListener(SmsCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SmsCodeDialog.showSent(owner);
    }
}
