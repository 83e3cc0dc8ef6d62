package jclient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Escape in the need-SSL dialog: closes it and ends the login. */
final class NeedSslCancelAction extends AbstractAction {
    final NeedSslDialog dialog;
    final NeedSslHandler handler;

    NeedSslCancelAction(NeedSslDialog dialog, NeedSslHandler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
        this.handler.onUserTerminateLogin();
    }
}
