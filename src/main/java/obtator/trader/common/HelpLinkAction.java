/*
 * Opens the stored link each time it fires, ignoring the event's details.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the help button's link.
 */
class HelpLinkAction implements ActionListener {
    private final BrowserLinkBase link;

    HelpLinkAction(BrowserLinkBase link) {
        this.link = link;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        link.open();
    }
}
