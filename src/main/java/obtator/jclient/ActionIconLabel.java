package obtator.jclient;

import javax.swing.JLabel;

/**
 * Label showing the key action's icon, fetched again on every updateUI so it follows theme
 * changes.
 */
class ActionIconLabel extends JLabel {
    final KeyAction action;


    ActionIconLabel(final KeyAction action) {
        // Assigned before super() because the superclass constructor calls updateUI().
        this.action = action;
        super();
    }


    @Override
    public void updateUI() {
        super.updateUI();
        setIcon(this.action.getKeyIcon());
    }
}
