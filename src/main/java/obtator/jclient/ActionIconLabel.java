package obtator.jclient;

import javax.swing.JLabel;

/**
 * Label showing the key action's icon, fetched again on every updateUI so it follows theme
 * changes.
 */
class ActionIconLabel extends JLabel {
    final KeyAction action;


    ActionIconLabel(final KeyAction action) {
        super();
        this.action = action;
        // The superclass constructor ran updateUI() before action was set, so it runs again now.
        updateUI();
    }


    @Override
    public void updateUI() {
        super.updateUI();
        if (this.action != null) {
            setIcon(this.action.getKeyIcon());
        }
    }
}
