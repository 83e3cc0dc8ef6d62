package obtator.jutils;

import java.util.StringTokenizer;

/**
 * Splits a string on a separator; a null string has no tokens.
 */
public class Tokenizer {
    private final StringTokenizer tokens;

    public Tokenizer(String text, String separator) {
        tokens = text == null ? null : new StringTokenizer(text, separator);
    }

    public boolean hasMoreTokens() {
        return tokens != null && tokens.hasMoreTokens();
    }

    public String nextToken() {
        return tokens.nextToken();
    }
}
