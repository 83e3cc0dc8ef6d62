/*
 * Hands hyperlinks activated in an HtmlMessagePane to BrowserLauncher. Any exception from
 * launching is logged and never reaches the Swing caller.
 */
package obtator.jutils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens an activated link of a message pane in the browser.
 */
class LinkHandler implements HyperlinkListener {
    final HtmlMessagePane pane;

    LinkHandler(HtmlMessagePane pane) {
        this.pane = pane;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        // HyperlinkEvent gives a null URL when the href could not be parsed as one, so the raw
        // href text is passed on instead.
        String url = e.getURL() != null ? e.getURL().toString() : e.getDescription();
        try {
            BrowserLauncher.launch(url, true);
        } catch (Exception ex) {
            Log2.error(ex);
        }
    }
}
