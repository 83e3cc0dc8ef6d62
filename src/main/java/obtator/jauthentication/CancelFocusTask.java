package obtator.jauthentication;

import javax.swing.JButton;

// Gives the Cancel button of the SMS panel the focus once the panel is shown.
class CancelFocusTask implements Runnable {
    final SmsAuthPanel panel;
    final JButton cancelButton;

    CancelFocusTask(SmsAuthPanel panel, JButton cancelButton) {
        this.panel = panel;
        this.cancelButton = cancelButton;
    }

    @Override
    public void run() {
        cancelButton.requestFocusInWindow();
    }
}
