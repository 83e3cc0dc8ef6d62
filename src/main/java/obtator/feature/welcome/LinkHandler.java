package obtator.feature.welcome;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.BrowserLauncher;

/**
 * Opens the system status link of the splash in the browser.
 */
class LinkHandler implements HyperlinkListener {
    private static final Logger LOG = LogManager.getLogger(LinkHandler.class);
    final SplashFrame frame;

    LinkHandler(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null) {
            return;
        }
        try {
            BrowserLauncher.launch(e.getURL().toString(), false);
        } catch (Exception ex) {
            LOG.warn("cannot open " + e.getURL(), ex);
        }
    }
}
