package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The user did not decide in time: the dialog closes as declined. */
final class AutoCloseListener implements ActionListener {
    private final UntrustedConnectionDialog dialog;

    AutoCloseListener(UntrustedConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
