package obtator.jtscomponents.html;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

/** Builds a single link: the text shown underlined, a click runs the action. */
public class HtmlLinkFactory {
    private static final HtmlLinkFactory INSTANCE = new HtmlLinkFactory();

    public static HtmlLinkFactory getInstance() {
        return INSTANCE;
    }

    public JComponent createLink(String text, ActionListener onClick) {
        return HtmlPaneFactory.getInstance().createPane("<a href=\"link\">" + text + "</a>", onClick);
    }
}
