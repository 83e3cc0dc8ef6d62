package obtator.jtscomponents.html;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import obtator.jtscomponents.plaf.BaseLookAndFeelDefaults;

/** Builds read-only HTML text panes whose links notify a listener. */
public class HtmlPaneFactory {
    private static final HtmlPaneFactory INSTANCE = new HtmlPaneFactory();

    public static HtmlPaneFactory getInstance() {
        return INSTANCE;
    }

    /** A see-through, non-editable pane showing the text as HTML in the look's font and colours. */
    public JTextPane createTextPane(String text, HyperlinkListener listener) {
        JTextPane pane = new JTextPane();
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setText(HtmlUtils.toHtml(text));
        BaseLookAndFeelDefaults.installDefaults(pane);
        if (listener != null) {
            pane.addHyperlinkListener(listener);
        }
        return pane;
    }

    /** As createTextPane; a click on a link fires the action with the link's target as command. */
    public JTextPane createPane(String text, ActionListener listener) {
        return createTextPane(text, listener == null ? null : new LinkActionForwarder(listener));
    }

    /** Forwards link clicks as action events. */
    static final class LinkActionForwarder implements HyperlinkListener {
        private final ActionListener listener;

        LinkActionForwarder(ActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, e.getDescription()));
            }
        }
    }
}
