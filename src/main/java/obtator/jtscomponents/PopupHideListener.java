/*
 * Popup menu listener that destroys the rows of its IconMenuPopup when the menu is about to hide.
 * Becoming visible and being cancelled do nothing.
 */
package obtator.jtscomponents;

import java.util.Iterator;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import obtator.trader.common.Destroyable;

class PopupHideListener implements PopupMenuListener {
    final IconMenuPopup owner;

    PopupHideListener(IconMenuPopup owner) {
        this.owner = owner;
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        int mode = IconMenuPopup.isCompact();
        for (Iterator iterator = IconMenuPopup.getRows(owner).iterator(); iterator.hasNext(); ) {
            Destroyable container = (Destroyable) iterator.next();
            container.destroy();
            // When compact mode is zero, the loop stops after destroying the first row; otherwise
            // every row is destroyed. Each row must be Destroyable for the cast to succeed.
            if (mode == 0)
                break;
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent ev) {
    }

    public void popupMenuCanceled(PopupMenuEvent ev) {
    }
}
