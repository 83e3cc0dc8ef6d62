/*
 * Checks that the tokenizer splits at whichever of its delimiter characters comes first, and that
 * it returns null once the input is used up.
 */
package jfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DelimitedTokenizerTest {

    @Test
    void splitsAtTheNearestOfSeveralDelimiters() {
        DelimitedTokenizer t = new DelimitedTokenizer("a;b,,c", ",;");
        assertEquals("a", t.next());
        assertEquals("b", t.next());
        // The two commas next to each other give an empty token.
        assertEquals("", t.next());
        // nextChar returns the one character that is left.
        assertEquals('c', t.nextChar());
        assertFalse(t.hasNext());
        assertNull(t.next());
    }
}
