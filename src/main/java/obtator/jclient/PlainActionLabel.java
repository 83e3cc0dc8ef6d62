package obtator.jclient;

import javax.swing.JLabel;

/**
 * Borderless, transparent label showing the key action's icon; used by the modern layout.
 */
class PlainActionLabel extends JLabel {
    final KeyAction action;

    PlainActionLabel(final KeyAction action) {
        super();
        this.action = action;
        // The superclass constructor ran updateUI() before action was set, so it runs again now.
        updateUI();
        setOpaque(false);
        setHorizontalAlignment(CENTER);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (this.action != null) {
            setIcon(this.action.getKeyIcon());
        }
    }
}
