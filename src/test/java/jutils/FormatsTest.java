/*
 * Checks DecimalFormatter output with and without the global suppress-zero switch.
 */
package jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Number formats. */
class FormatsTest {

    @Test
    void leadingZeroFollowsSuppressZero() {
        DecimalFormatter format = new DecimalFormatter("#.##");
        assertEquals("0.5", format.formatValue(0.5));
        // The default pattern groups thousands and rounds to three decimals, so 1234.5678 becomes
        // 1,234.568.
        assertEquals("1,234.568", new DecimalFormatter().formatValue(1234.5678));
        DecimalFormatter.setSuppressZero(true);
        try {
            assertEquals(".5", new DecimalFormatter("0.##").formatValue(0.5));
        } finally {
            // The switch is static, so it is reset here to keep it from reaching other tests.
            DecimalFormatter.setSuppressZero(false);
        }
    }
}
