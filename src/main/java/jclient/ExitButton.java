package jclient;

import javax.swing.JButton;

/** Closes the need-SSL dialog and ends the login. */
final class ExitButton extends JButton {
    ExitButton(final NeedSslDialog dialog, String text, final NeedSslHandler handler) {
        super(text);
        addActionListener(e -> {
            dialog.dispose();
            handler.onUserTerminateLogin();
        });
    }
}
