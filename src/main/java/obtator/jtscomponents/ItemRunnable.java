package obtator.jtscomponents;

/**
 * Run when a popup row is clicked: picks the row's entry.
 */
class ItemRunnable implements Runnable {
    private final IconMenuPopup popup;
    private final SelectableEntry entry;

    ItemRunnable(IconMenuPopup popup, SelectableEntry entry) {
        this.popup = popup;
        this.entry = entry;
    }

    @Override
    public void run() {
        IconMenuPopup.selectEntry(popup, entry);
    }
}
