package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a language in the popup switches to it and closes the popup.
 */
class LanguageItemListener extends MouseAdapter {
    final LanguageItem item;
    final LanguageSelector owner;

    LanguageItemListener(LanguageItem item, LanguageSelector owner) {
        this.item = item;
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.hidePopup();
        owner.changeLocale(item.getItemLocale());
        item.select();
    }
}
