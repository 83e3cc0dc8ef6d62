package obtator.jconnection;

import javax.swing.JPanel;

/** Panel of a connection window; its buttons report the user's choice here. */
public class ConnectionPanel extends JPanel {
    private volatile String choice;


    void onChoice(String choice) {
        this.choice = choice;
    }
}
