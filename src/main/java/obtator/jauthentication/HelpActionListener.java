package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Help button of the SMS panel: the help page of its dialog.
class HelpActionListener implements ActionListener {
    final SmsAuthPanel panel;

    HelpActionListener(SmsAuthPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SmsAuthPanel.controllerOf(panel).helpAction.actionPerformed(e);
    }
}
