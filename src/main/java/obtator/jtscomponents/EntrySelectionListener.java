package obtator.jtscomponents;

/**
 * Told when the user picks an entry of an IconMenuPopup.
 */
public interface EntrySelectionListener {
    void entrySelected(SelectableEntry entry);
}
