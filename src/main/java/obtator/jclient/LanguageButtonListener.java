package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the language button opens the language popup.
 */
class LanguageButtonListener extends MouseAdapter {
    final LanguageSelector owner;

    LanguageButtonListener(LanguageSelector owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getComponent().isEnabled()) {
            owner.showPopup();
        }
    }
}
