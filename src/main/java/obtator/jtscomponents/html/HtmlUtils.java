package obtator.jtscomponents.html;

/** Helpers for the HTML texts shown by labels and text panes. */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    /** Wraps a text in html tags unless it already is HTML; null gives an empty HTML text. */
    public static String toHtml(String text) {
        if (text == null) {
            return "<html></html>";
        }
        return text.regionMatches(true, 0, "<html>", 0, 6) ? text : "<html>" + text + "</html>";
    }
}
