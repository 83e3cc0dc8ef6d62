/*
 * Singleton that builds HTML link components by passing the text and listener straight to
 * HtmlPaneFactory.createTextPane.
 */
package obtator.jtscomponents.html;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkListener;

/** Builds components that show an HTML text with links. */
public class HtmlComponentFactory {
    /**
     * Created once when the class loads, so getInstance never returns null.
     */
    private static final HtmlComponentFactory INSTANCE = new HtmlComponentFactory();

    public static HtmlComponentFactory getInstance() {
        return INSTANCE;
    }

    public JComponent createComponent(String text, HyperlinkListener listener) {
        return HtmlPaneFactory.getInstance().createTextPane(text, listener);
    }
}
