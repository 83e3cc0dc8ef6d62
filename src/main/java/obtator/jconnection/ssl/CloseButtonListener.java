package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the window that holds the pressed button. */
final class CloseButtonListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        UntrustedConnectionDialog.closeEnclosingWindow(e.getSource());
    }
}
