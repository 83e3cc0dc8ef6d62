package obtator.jtscomponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button of a popup row: hands the row's entry to the popup's dismiss handler.
 */
class ItemActionListener implements ActionListener {
    private final IconMenuPopup popup;
    private final GradientPanel row;
    private final SelectableEntry entry;

    ItemActionListener(IconMenuPopup popup, GradientPanel row, SelectableEntry entry) {
        this.popup = popup;
        this.row = row;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GradientPanel.setGradientEnabled(row, false);
        IconMenuPopup.dismissEntry(popup, entry);
    }
}
