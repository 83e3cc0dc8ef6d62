package obtator.jtscomponents;

/**
 * An entry an IconMenuPopup lists, shown by its text.
 */
public interface SelectableEntry {
    String getText();
}
