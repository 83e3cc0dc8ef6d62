package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jutils.logging.config.LogConfigurator;

/** String and OS checks, log levels, weekdays and the server clock offset. */
class UtilsTest {

    @Test
    void stringAndOsChecks() {
        assertEquals("http://h/x", StringUtils.toLocale(" http://h/x/locales.jar "));
        assertEquals("http://h/x", StringUtils.toLocale("http://h/x//"));
        assertNull(StringUtils.toLocale("  "));
        assertTrue(StringUtils.isIpAddress("127.0.0.1") && StringUtils.isIpAddress("::1"));
        assertFalse(StringUtils.isIpAddress("256.0.0.1") || StringUtils.isIpAddress("host.example"));
        assertEquals(Arrays.asList("a", "b"), StringUtils.split("a.b", "."));
        assertEquals("a\nb & c", StringUtils.fromHtml("<html>a<br>b &amp; <b>c</b></html>"));
        String os = System.getProperty("os.name").toLowerCase();
        assertEquals(os.startsWith("linux"), StringUtils.isLinux());
        assertEquals(os.startsWith("windows"), StringUtils.isWindows());
        assertEquals(!StringUtils.isWindows(), StringUtils.isUnix());
    }

    @Test
    void logFileTakesInfoButNotDebug(@TempDir Path dir) throws Exception {
        LogConfigurator.initialize();
        Path file = dir.resolve("test.log");
        LogConfigurator.addFileAppender(file.toFile());
        Log2.info("info line");
        Log2.debug("debug line");
        Log2.error("error line", new IllegalStateException("boom"));
        String text = Files.readString(file);
        assertTrue(text.contains("info line") && text.contains("error line") && text.contains("boom"), text);
        assertFalse(text.contains("debug line"), text);
    }

    @Test
    void weekdaysStepOverWeekends() {
        assertEquals(2, WeekdayUtils.nextDay(6));
        assertEquals(6, WeekdayUtils.previousDay(2));
        assertEquals(4, WeekdayUtils.nextDay(3));
        assertEquals(6, WeekdayUtils.dayNumber("FRI"));
        assertEquals(-1, WeekdayUtils.dayNumber("xyz"));
        assertArrayEquals(new String[] {"Tue", "Mon", "Sun", "Sat", "Fri", "Thu", "Wed"}, WeekdayUtils.getDayNamesFrom(3));
    }

    @Test
    void serverTimeSetsOffsetButNeverAnEarlierDay() {
        long now = new GregorianCalendar(2026, Calendar.JUNE, 15, 12, 0).getTimeInMillis();
        ServerClock.setFixedTime(now);
        try {
            ServerClock.reportServerTime(now + 5000, Collections.emptyList(), "1");
            assertEquals(5000, ServerClock.getTimeOffset());
            assertEquals(now + 5000, ServerClock.getAdjustedTime());
            ServerClock.reportServerTime(now - 24 * 3600_000L, Collections.emptyList(), "2");
            assertEquals(5000, ServerClock.getTimeOffset());
            ServerClock.reportServerTime(now - 3600_000L, Collections.emptyList(), "3");
            assertEquals(-3600_000L, ServerClock.getTimeOffset());
        } finally {
            ServerClock.setFixedTime(0);
        }
    }
}
