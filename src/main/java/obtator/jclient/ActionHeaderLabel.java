package obtator.jclient;

/**
 * Header label whose icon comes from the key action and is fetched again on every look-and-feel
 * change.
 */
class ActionHeaderLabel extends HeaderLabel {
    final KeyAction action;

    ActionHeaderLabel(final KeyAction action) {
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
