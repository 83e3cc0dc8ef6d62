/*
 * Mouse-motion listener that updates the tooltip of an account list to the account under the
 * pointer as it moves.
 */
package obtator.jauthentication;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;

// Tooltip of the account under the mouse.
class ListHoverListener extends MouseMotionAdapter {
    final AccountSelectDialog owner;

    ListHoverListener(AccountSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        JList<?> list = (JList<?>) e.getSource();
        // locationToIndex gives -1 when the list has no rows, which yields no item. An entry that
        // is not an AccountItem, or no entry, passes a null token id to showTooltip.
        int index = list.locationToIndex(e.getPoint());
        Object item = index > -1 ? list.getModel().getElementAt(index) : null;
        AccountSelectDialog.showTooltip(e, list, item instanceof AccountItem ? AccountItem.getTokenId((AccountItem) item) : null);
    }
}
