package obtator.jtscomponents.html;

import java.awt.event.ActionListener;

import javax.swing.JTextPane;

/** Builds HTML text panes whose links run an action. */
public class HTMLTextComponentBuilder {
    public static HTMLTextComponentBuilder create() {
        return new HTMLTextComponentBuilder();
    }

    public JTextPane buildTextPane(String text, ActionListener onLink) {
        return HtmlPaneFactory.getInstance().createPane(text, onLink);
    }
}
