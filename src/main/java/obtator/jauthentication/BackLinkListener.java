package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// "Back" link: returns to the first page of the SMS dialog.
class BackLinkListener implements ActionListener {
    final SmsCodeDialog owner;

    BackLinkListener(SmsCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SmsCodeDialog.showEnter(owner);
    }
}
