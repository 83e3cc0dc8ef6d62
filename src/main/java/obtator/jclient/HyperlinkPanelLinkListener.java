package obtator.jclient;

import java.awt.Cursor;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the hand cursor while the mouse is over a link of the notice text.
 */
class HyperlinkPanelLinkListener implements HyperlinkListener {
    final HyperlinkPanel panel;

    HyperlinkPanelLinkListener(HyperlinkPanel panel) {
        this.panel = panel;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            panel.setCursor(Cursor.getDefaultCursor());
        }
    }
}
