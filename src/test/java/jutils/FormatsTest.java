package jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Number, date pattern and hex formats. */
class FormatsTest {

    @Test
    void leadingZeroFollowsSuppressZero() {
        DecimalFormatter format = new DecimalFormatter("#.##");
        assertEquals("0.5", format.formatValue(0.5));
        assertEquals("1,234.568", new DecimalFormatter().formatValue(1234.5678));
        DecimalFormatter.setSuppressZero(true);
        try {
            assertEquals(".5", new DecimalFormatter("0.##").formatValue(0.5));
        } finally {
            DecimalFormatter.setSuppressZero(false);
        }
    }

    @SuppressWarnings("deprecation")
    @Test
    void datePatternSplitsIntoDateAndTimeParts() {
        DatePatternFormat format = new DatePatternFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("yyyy-MM-dd", format.datePattern().toPattern());
        assertEquals("HH:mm:ss", format.timePattern().toPattern());
    }

    @Test
    void hexDumpPadsToWholeWords() {
        assertEquals("01020304 05000000", HexDump.toHex(new byte[] {1, 2, 3, 4, 5}));
        assertEquals("", HexDump.toHex(null));
    }
}
