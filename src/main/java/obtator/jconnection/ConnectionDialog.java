package obtator.jconnection;

import java.awt.Window;

import javax.swing.JDialog;

import obtator.jutils.Refreshable;

/** A dialog of the connection; activate brings it back in front of the user. */
public class ConnectionDialog extends JDialog implements ConnectionWindow, Refreshable {
    private volatile boolean disposing;

    public ConnectionDialog(Window owner, String title) {
        super(owner, title, ModalityType.MODELESS);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public static void activate(ConnectionDialog dialog) {
        WindowActivator.activate(dialog);
    }

    /** Set when the dialog is closed from outside rather than by the user. */
    @Override
    public void setDisposing(boolean disposing) {
        this.disposing = disposing;
    }

}
