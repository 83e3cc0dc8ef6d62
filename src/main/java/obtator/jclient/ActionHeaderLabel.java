package obtator.jclient;

/**
 * Header label whose icon comes from the key action and is fetched again on every look-and-feel
 * change.
 */
class ActionHeaderLabel extends HeaderLabel {
    final KeyAction action;

    ActionHeaderLabel(final KeyAction action) {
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
