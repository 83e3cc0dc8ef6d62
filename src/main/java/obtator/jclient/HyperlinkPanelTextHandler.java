package obtator.jclient;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.BrowserLauncher;

/**
 * Opens a link of the notice text in the browser.
 */
class HyperlinkPanelTextHandler implements HyperlinkListener {
    private static final Logger logger = LogManager.getLogger(HyperlinkPanelTextHandler.class);
    final HyperlinkPanel panel;

    HyperlinkPanelTextHandler(HyperlinkPanel panel) {
        this.panel = panel;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null) {
            return;
        }
        try {
            BrowserLauncher.launch(e.getURL().toString(), false);
        } catch (Exception ex) {
            logger.warn("cannot open " + e.getURL(), ex);
        }
    }
}
