/*
 * Lets a message pane's links trigger actions inside the program, keyed by their href text. An
 * href with no entry in the map is logged and then opened in the browser by LinkHandler.
 */
package obtator.jutils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;

/**
 * Runs the listener mapped to an activated link's href; links without one open in the browser.
 */
class MapLinkHandler extends LinkHandler {
    private final Map<String, ActionListener> listeners;
    private final String text;

    MapLinkHandler(HtmlMessagePane pane, Map<String, ActionListener> listeners, String text) {
        super(pane);
        this.listeners = listeners;
        this.text = text;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        // The lookup uses the raw href text, not the parsed URL, so map keys must match the href
        // exactly as written.
        ActionListener listener = listeners.get(e.getDescription());
        if (listener == null) {
            Log2.info("No action for link '" + e.getDescription() + "' in: " + text);
            super.hyperlinkUpdate(e);
            return;
        }
        // The pane is the event source, and the href text is the action command.
        listener.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, e.getDescription()));
    }
}
