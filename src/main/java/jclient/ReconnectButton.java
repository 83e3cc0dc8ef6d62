package jclient;

import javax.swing.JButton;

/** Closes the need-SSL dialog and reconnects over SSL. */
final class ReconnectButton extends JButton {
    ReconnectButton(final NeedSslDialog dialog, String text, final NeedSslHandler handler) {
        super(text);
        addActionListener(e -> {
            dialog.dispose();
            handler.onUserReconnectWithSsl();
        });
    }
}
