/*
 * Text pane that shows a message as plain text, or as an HTML document when the text begins with
 * "<html>". HTML content is read through an HTMLEditorKit and gets a hyperlink listener. The
 * constructor chooses which path to take, and loadHtml logs a parse failure instead of throwing
 * it.
 */
package obtator.jutils;

import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlMessagePane extends JTextPane {

    public static final int MAX_WIDTH = 500;
    private final HyperlinkListener hyperlinkListener;
    private boolean loading = false;

    public HtmlMessagePane(String content) {
        this(content, null);
    }

    public HtmlMessagePane(String text, Map<String, ActionListener> linkListeners) {
        // Assigned before the html check so the final field is set on every path, though only HTML
        // content registers a listener.
        hyperlinkListener = new LinkHandler(this);

        // If this is an html-based text
        boolean html = text != null && text.startsWith("<html>");
        // Plain text gets no hyperlink listener
        if (!html) {
            setText(text);
            return;
        }
        setEditorKit(new HTMLEditorKit());
        // Makes the HTML use the component's own font and foreground where the markup sets none.
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);

        loadHtml(this, text);

        addHyperlinkListener(linkListeners == null || linkListeners.isEmpty() ?
                hyperlinkListener :
                new MapLinkHandler(this, linkListeners, text));
    }

    private void loadHtml(JTextPane textPane, String text) {
        StringReader htmlText = new StringReader(text);
        try {
            textPane.read(htmlText, new HTMLDocument());
        } catch (Exception err) {
            Log2.error("Unable to load message document", err);
        }
    }

}
