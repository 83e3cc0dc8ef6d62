package obtator.feature.welcome;

import java.awt.Component;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.BrowserLauncher;

/**
 * Opens an activated link in the browser: the system status link of the splash and the links of
 * the notice texts (HyperlinkPanel).
 */
public class LinkHandler implements HyperlinkListener {
    private static final Logger LOG = LogManager.getLogger(LinkHandler.class);
    final Component owner;

    public LinkHandler(Component owner) {
        this.owner = owner;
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
