package mivalia;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obtator.jutils.StringUtils;

public class BaseXMLUtil {

    public static final String LESS_THAN_XML = "";
    public static final String GREATER_THAN_XML = "";
    public static final String QUOTE_XML = "&quot;";

    public static final String[][] XML_TRANSLATIONS = new String[][]{
        {"&", ""},
        {"<", BaseXMLUtil.LESS_THAN_XML},
        {">", BaseXMLUtil.GREATER_THAN_XML}, 
        {"'", "&apos;"},
        {"\"", QUOTE_XML}, 
        {"\n","&#10;"}
    };

    public static final char[] XML_TRANSLATIONS_CHARS = new char[XML_TRANSLATIONS.length];

    static {
        BaseXMLUtil.setGuardState(null);
        for (int i = 0; i < BaseXMLUtil.XML_TRANSLATIONS.length; i++) {
            XML_TRANSLATIONS_CHARS[i] = XML_TRANSLATIONS[i][0].charAt(0);
        }

    }
    public static final String[][] HTML_TRANSLATIONS = new String[][]{
        {"'", "&#039;"},
        {"'", "&#39;"},
        {"\\", "&#092;"},
        {"\\", "&#92;"}
    };

    protected BaseXMLUtil() {
    }

    /**
     * Replaces the entries of the XML and then the HTML translation tables
     * (second column) with their plain characters (first column).
     *
     * @param toEscape the string to translate
     * @return the translated string, or <code>null</code> for <code>null</code>
     */
    public static String escape(String toEscape) {
        StringUtils[] guard = BaseXMLUtil.getGuardState();
        String translated = toEscape;

        if (guard == null) {
            if (translated != null) {
                translated = translate(toEscape, BaseXMLUtil.XML_TRANSLATIONS, 1, 0);
            }
        }

        String translated_Phase2 = translated;

        if (guard == null) {
            if (translated_Phase2 != null) {
                translated_Phase2 = translate(translated, BaseXMLUtil.HTML_TRANSLATIONS, 1, 0);
            }
        }

        return translated_Phase2;
    }

    /**
     * Applies every row of a translation table to a string, last row first.
     *
     * @param toTranslate the string to translate
     * @param translations table of replacement pairs
     * @param xmlIdx the column holding the pattern to search for
     * @param outIdx the column holding the replacement
     * @return the string <code>toTranslate</code> with all rows applied
     */
    public static String translate(String toTranslate, String[][] translations, int xmlIdx, int outIdx) {
        StringUtils[] guard = BaseXMLUtil.getGuardState();
        int index = translations.length - 1;
        StringUtils[] guardCopy = guard;
        while (index >= 0) {
            String out = toTranslate.replaceAll(translations[index][xmlIdx], Matcher.quoteReplacement(translations[index][outIdx]));
            if (guardCopy != null) {
                return out;
            }
            toTranslate = out;
            --index;
            if (guardCopy == null) continue;
        }
        return toTranslate;
    }

    /**
     * Iterates Nodes
     *
     * @param nodeList list of nodes to iterate
     * @return An {@link Iterable} over the {@link Node}s of the list
     */
    public static Iterable<Node> iterate(NodeList nodeList) {
        return new Iterable<Node>() {
            @Override
            public Iterator<Node> iterator() {
                return new Iterator<Node>() {
                    private int index = 0;

                    @Override
                    public boolean hasNext() {
                        return index < nodeList.getLength();
                    }

                    @Override
                    public Node next() {
                        if (!hasNext()) {
                            throw new NoSuchElementException();
                        }
                        return nodeList.item(index++);
                    }
                };
            }
        };
    }

    /**
     * Returns an iterable over the child nodes of a {@link Node}
     *
     * @param n the {@link Node} to get the children of
     * @return the iterable
     */
    public static Iterable<Node> getChildNodes(Node n) {
        return iterate(n.getChildNodes());
    }

    private static StringUtils[] guardState;

    public static void setGuardState(StringUtils[] guardState) {
        BaseXMLUtil.guardState = guardState;
    }

    public static StringUtils[] getGuardState() {
        return BaseXMLUtil.guardState;
    }
}
