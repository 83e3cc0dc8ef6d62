package obtator.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Texts of the language bundle and their fallbacks. */
class I18nTest {

    @Test
    void textsFallBackToEnglishAndToTheKey() {
        assertEquals("Already a customer?", I18n.getString("Already_a_customer", new Locale("xx")));
        assertEquals("No_such_key_here", I18n.getString("No_such_key_here"));
        assertEquals("Could not delete file /tmp/a", I18n.format("Could_not_delete_file", "/tmp/a"));
    }
}
