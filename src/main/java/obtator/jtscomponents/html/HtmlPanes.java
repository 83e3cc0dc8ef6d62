package obtator.jtscomponents.html;

import java.awt.event.ActionListener;

import javax.swing.JTextPane;

/** Text panes with a link that runs an action, e.g. "change device". */
public class HtmlPanes {
    private static final HtmlPanes INSTANCE = new HtmlPanes();

    public static HtmlPanes getInstance() {
        return INSTANCE;
    }

    public static String wrapHtml(String text) {
        return HtmlUtils.toHtml(text);
    }

    public JTextPane createLinkPane(String text, ActionListener onLink) {
        return HtmlPaneFactory.getInstance().createPane(text, onLink);
    }
}
