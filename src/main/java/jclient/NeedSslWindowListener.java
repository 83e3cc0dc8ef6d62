package jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The title-bar close of the need-SSL dialog counts as the exit choice. */
final class NeedSslWindowListener extends WindowAdapter {
    final NeedSslDialog dialog;
    final NeedSslHandler handler;

    NeedSslWindowListener(NeedSslDialog dialog, NeedSslHandler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        this.dialog.dispose();
        this.handler.onUserTerminateLogin();
    }
}
