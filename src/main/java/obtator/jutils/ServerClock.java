/*
 * Keeps one process-wide offset between a server-reported time and the local clock, and formats
 * times from the clock with that offset applied. adjustOffset derives the offset from a server
 * time plus the age of one pending timestamp, and may start a monitor thread built by the
 * configured ClockSource. getAdjustedTime adds the offset to the raw time, which setFixedTime can
 * pin to a constant. The static formatters reuse shared calendars (nowCalendar, offsetCalendar,
 * nowInZone) and reset their time on every call before reading fields. monitorClock polls the
 * system clock and zeroes the offset when it jumps.
 */
package obtator.jutils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import jutils.DatePatternFormat;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obtator.iserver.ServerState;
import obtator.jconnection.ServerTimestamp;

public class ServerClock extends GregorianCalendar {
    private static final Logger logger = LogManager.getLogger(ServerClock.class);
    /**
     * Largest age in milliseconds of the single pending timestamp for which adjustOffset still
     * accepts a new offset; for example, a reply handled in 150 ms leaves the offset unchanged.
     */
    private static final int MAX_HANDLE_TIME = 100;
    private static final int MAX_ITEMS = 5000;
    private static final ServerClock nowInZone;
    private static final ServerClock nowCalendar;
    private static final ServerClock offsetCalendar;
    private static final SimpleDateFormat shortDateFormat = new DatePatternFormat("MMM d");
    /**
     * Milliseconds added to the raw time by getAdjustedTime; volatile so that writes from
     * adjustOffset and the monitor thread are seen by readers in other threads.
     */
    private static volatile long offsetMillis;
    /**
     * Change between the previous offset and the one set by the last accepted adjustOffset call.
     */
    private static volatile long offsetDelta;
    /**
     * When nonzero, getRawTime returns this value instead of System.currentTimeMillis; zero
     * selects the real clock.
     */
    private static volatile long fixedTime;
    private static final AtomicBoolean offsetKnown = new AtomicBoolean();
    private static Thread monitorThread;
    private static ClockSource clockSource;
    public static final long getTimeOffset() {
        return offsetMillis;
    }
    public static long getOffsetDelta() {
        return offsetDelta;
    }
    public static void setFixedTime(long millis) {
        fixedTime = millis;
    }
    public static void setClockSource(ClockSource clock) {
        clockSource = clock;
    }
    /**
     * Starts at the adjusted time, that is the system time plus the current offset.
     */
    public ServerClock() {
        setTimeInMillis(getAdjustedTime());
    }
    public ServerClock(long millis) {
        setTimeInMillis(millis);
    }
    /** The shared local clocks follow a new default time zone; nowInZone stays in the server zone. */
    public static void applyTimeZone(TimeZone zone) {
        nowCalendar.setTimeZone(zone);
        offsetCalendar.setTimeZone(zone);
    }

    @Override
    public void setTimeZone(TimeZone zone) {
        // complete() first fixes the fields under the old zone, so the instant is kept; the second
        // call recomputes the fields in the new zone, so a later get() reads the same instant's
        // local hour and date.
        complete();
        super.setTimeZone(zone);
        complete();
    }
    public static String nowTime() {
        nowCalendar.setTimeInMillis(getAdjustedTime());
        return nowCalendar.formatMillis();
    }
    public static String nowTimeHms() {
        nowCalendar.setTimeInMillis(getAdjustedTime());
        return nowCalendar.formatHourMinuteSecond();
    }
    public static String nowDateTime() {
        nowCalendar.setTimeInMillis(getAdjustedTime());
        return formatDate(nowCalendar) + " " + nowCalendar.formatHourMinuteSecond();
    }
    public static String nowShortDateTime() {
        long adjustedMillis = getAdjustedTime();
        nowCalendar.setTimeInMillis(adjustedMillis);
        // The date part uses the same time zone as nowCalendar.
        shortDateFormat.setTimeZone(nowCalendar.getTimeZone());
        return shortDateFormat.format(adjustedMillis) + " " + nowCalendar.formatHourMinuteShort();
    }
    public static void setNowZone(TimeZone zone) {
        // Compares by identity, so an equal but distinct TimeZone object is still applied.
        if (zone != nowCalendar.getTimeZone()) {
            nowCalendar.setTimeZone(zone);
        }
    }
    public final String formatMillis() {
        // Hour, minute and second are padded to two digits and milliseconds to three, so 9:05:03
        // and 7 ms gives "09:05:03:007".
        return pad2(get(Calendar.HOUR_OF_DAY)) + ":" + pad2(get(Calendar.MINUTE)) + ":" + pad2(get(Calendar.SECOND)) + ":" + pad3(get(Calendar.MILLISECOND));
    }
    public String formatHourMinuteShort() {
        String marker = Log2.debugMarker();
        int unixSeconds = getUnixSeconds();
        if (marker == null && unixSeconds == 0) {
            return "??:??";
        }
        // Epoch second 1 prints "00:00"; epoch second 0 prints "??:??" when there is no debug
        // marker; any other value prints HH:mm.
        return unixSeconds == 1 ? "00:00" : formatHourMinute();
    }
    public int getUnixSeconds() {
        long millis = super.getTimeInMillis();
        // The division truncates toward zero, so 1999 ms gives second 1.
        return (int)(millis / 1000);
    }
    protected String formatHourMinute() {
        return pad2(get(Calendar.HOUR_OF_DAY)) + ":" + pad2(get(Calendar.MINUTE));
    }
    public final String formatHourMinuteSecond() {
        return pad2(get(Calendar.HOUR_OF_DAY)) + ":" + pad2(get(Calendar.MINUTE)) + ":" + pad2(get(Calendar.SECOND));
    }
    public static final String formatCompactDate(Calendar cal) {
        // Calendar months start at 0, so month index 2 prints as "03"; the fields are concatenated
        // with no separator.
        return "" + cal.get(Calendar.YEAR) + pad2(cal.get(Calendar.MONTH) + 1) + pad2(cal.get(Calendar.DATE));
    }
    public static final String formatDate(Calendar cal) {
        return String.format("%s-%s-%s", cal.get(Calendar.YEAR), pad2(cal.get(Calendar.MONTH) + 1), pad2(cal.get(Calendar.DATE)));
    }
    public final String formatCompactDateOfThis() {
        return formatCompactDate(this);
    }
    public final String formatInZone() {
        // Works on a copy so that this clock keeps its own time zone.
        ServerClock that = copyClock();
        that.setTimeZone(TimeZones.SERVER_ZONE);
        return that.formatCompactDateOfThis() + "-" + that.formatHourMinuteSecond();
    }
    public static final String formatNowInZone() {
        long adjustedMillis = getAdjustedTime();
        // nowInZone was fixed to the server zone in the static initializer, so this output does
        // not follow applyTimeZone.
        nowInZone.setTimeInMillis(adjustedMillis);
        return nowInZone.formatCompactDateOfThis() + "-" + nowInZone.formatHourMinuteSecond();
    }
    /**
     * Returns a copy of this server clock that has identical values for TOD and timezone. 
     */
    public ServerClock copyClock() {
        ServerClock copy = new ServerClock(getTimeInMillis());
        copy.setTimeZone(getTimeZone());
        return copy;
    }
    protected static void logTimeReport(String suffix, long reportedTime, long localTime, List<ServerTimestamp> timestamps) {
        Date reportedDate = new Date(reportedTime);
        String marker = Log2.debugMarker();
        Date localDate = new Date(localTime);
        // difference between the reported time and our clock
        long differenceMillis = reportedDate.getTime() - localDate.getTime();
        // figure out how long this transaction took to process
        long processingDelay;
        // Without timestamps the delay is Long.MAX_VALUE, which the message prints as "n/a".
        if (marker == null && timestamps == null) {
            processingDelay = Long.MAX_VALUE;
        } else if (!timestamps.isEmpty()) {
            processingDelay = localTime - timestamps.get(0).getTimestamp();
        } else {
            processingDelay = Long.MAX_VALUE;
        }
        String pattern = "yyyy-MM-dd HH:mm:ss.SSS (z)";
        DateFormat tzFormat = new DatePatternFormat(pattern);
        DateFormat serverZoneFormat = new DatePatternFormat(pattern);
        serverZoneFormat.setTimeZone(TimeZones.SERVER_ZONE);
        Object[] args = new Object[7];
        args[0] = serverZoneFormat.format(reportedDate);
        args[1] = reportedTime;
        args[2] = serverZoneFormat.format(localDate);
        args[3] = tzFormat.format(localDate);
        if (marker == null) {
            // Millisecond difference shown in seconds with three decimals under Locale.US, so 1500
            // ms prints as 1.500.
            args[4] = differenceMillis * 1.0 / 1000;
            args[5] = processingDelay != Long.MAX_VALUE ? "" + processingDelay : "n/a";
        }
        args[6] = suffix;
        logger.info(String.format(Locale.US, "CCP reported time: %s [%d], local time: %s, local time: %s, difference in seconds: %.3f, handling delta:%s [%s]", args));
        if (marker != null) {
            StringUtils.logArgs(new String[2]);
        }
    }
    public static final void reportServerTime(long serverTime, List<ServerTimestamp> timestamps, String suffix) {
        // adjustOffset returns 0 when the server state is disabled, and in that case nothing is
        // logged.
        long systemTime = adjustOffset(serverTime, timestamps, false);
        if (systemTime > 0) {
            logTimeReport("Msg" + suffix, serverTime, systemTime, timestamps);
        }
    }
    /**
     * Derives the time offset from a reported server time and returns the current system time.
     */
    protected static final long adjustOffset(long serverTime, List<ServerTimestamp> timestamps, boolean force) {
        String marker = Log2.debugMarker();
        if (ServerState.getInstance().isDisabled()) {
            return 0;
        }
        long systemTime = getSystemTime();
        long old = ServerClock.offsetMillis;
        long handleTime = 0;
        if (marker != null) {
            if (timestamps.isEmpty()) {
                return systemTime;
            }
        } else {
            if (timestamps != null && !timestamps.isEmpty()) {
                // More than one pending timestamp makes the delay ambiguous, so the offset is left
                // as it is.
                if (timestamps.size() > 1) {
                    return systemTime;
                }
                // The age of the only timestamp, clamped at zero so a timestamp ahead of the clock
                // adds no delay.
                handleTime = Math.max(systemTime - timestamps.get(0).getTimestamp(), 0L);
            }
            // a reply that took too long to handle gives no reliable offset
            if (handleTime > MAX_HANDLE_TIME) {
                return systemTime;
            }
        }
        // The server time is advanced by the handling delay before comparing; server 10,000,
        // handling 40 and system 9,000 give an offset of 1,040.
        long suggestedOffset = serverTime + handleTime - systemTime;
        boolean startMonitor = force;
        if (marker == null) {
            // A negative offset is checked by comparing yyyyMMdd strings, which order correctly as
            // text for four-digit years; force skips this check.
            if (!force && suggestedOffset < 0) {
                offsetCalendar.setTimeInMillis(systemTime);
                String currentNow = formatCompactDate(offsetCalendar);
                offsetCalendar.setTimeInMillis(systemTime + suggestedOffset);
                String newTime = formatCompactDate(offsetCalendar);
                // never move the clock back to an earlier day
                if (newTime.compareTo(currentNow) < 0) {
                    logger.warn("Setting time offset SKIPPED: now {} suggested {}, suggestedOffset {}", currentNow, newTime, suggestedOffset);
                    return systemTime;
                }
            }
            offsetMillis = suggestedOffset;
            offsetDelta = offsetMillis - old;
            logger.info("Setting time offset to {} diff {}", offsetMillis, offsetDelta);
            // Without force, a monitor is wanted only once the accepted offset is nonzero.
            startMonitor = offsetMillis != 0;
        }
        // The monitor thread is created at most once; a null ClockSource ends the call without
        // creating one.
        if (startMonitor && monitorThread == null) {
            final ClockSource source = clockSource;
            if (marker == null && source == null) {
                return systemTime;
            }
            monitorThread = source.createMonitorThread();
            if (marker != null || monitorThread != null) {
                monitorThread.start();
            }
        }
        return systemTime;
    }
    /**
     * Every clock and formatter reads the current time through this sum, so setting fixedTime also
     * fixes the adjusted time.
     */
    public static final long getAdjustedTime() {
        return getSystemTime() + offsetMillis;
    }
    private static final long getSystemTime() {
        return getRawTime();
    }
    public static final long getRawTime() {
        return fixedTime != 0 ? fixedTime : System.currentTimeMillis();
    }
    public static final String pad2(int value) {
        // Pads to two digits, so 7 gives "07" and 42 stays "42"; pad3 gives "007" and "042".
        return value < 10 ? "0" + value : "" + value;
    }
    protected static final String pad3(int value) {
        return (value < 10 ? "00" : (value < 100 ? "0" : "")) + value;
    }
    /**
     * Watches the system clock and resets the offset when it jumps.
     */
    private static void monitorClock() {
        String marker = Log2.debugMarker();
        logger.info("Starting");
        // Every 5 s the new reading is compared with the previous one; a backward step or a gap
        // over 10 s, such as 100,000 followed by 112,000, resets the offset to zero.
        long oldNow = getSystemTime();
        while (true) {
            try {
                // An interruption is logged and ends the loop.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                logger.error(e);
                // Restores the interrupt flag before leaving so the caller's thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
                return;
            }
            long newNow = getSystemTime();
            if (marker != null) {
                offsetMillis = newNow;
                offsetKnown.set(true);
            } else if (newNow < oldNow || newNow - oldNow > 10000L) {
                // the clock went backwards or jumped ahead
                logger.info("SYSTEM CLOCK HAS BEEN CHANGED BY USER; RESETTING TIME OFFSET TO ZERO");
                offsetMillis = 0L;
                offsetKnown.set(true);
            }
            // Updated on every pass, so each check measures only one sleep interval.
            oldNow = newNow;
        }
    }
    static void startMonitor() {
        // Runs the polling loop in the calling thread and returns only when that thread is
        // interrupted.
        monitorClock();
    }
    static {
        // These constructors read getAdjustedTime while offsetMillis and fixedTime are still zero,
        // so the shared calendars start at the system time; nowInZone is then moved to the server
        // zone.
        nowCalendar = new ServerClock();
        offsetCalendar = new ServerClock();
        nowInZone = new ServerClock();
        nowInZone.setTimeZone(TimeZones.SERVER_ZONE);
        clockSource = new SystemClockSource();
    }
}
