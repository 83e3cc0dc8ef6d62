/*
 * Selects log files in a directory listing by parsing each file name into a prefix, a date and a
 * suffix, then testing each part against optional criteria held in the filter's fields. A regular
 * file must fully match the pattern before anything else is checked. The date part is parsed with
 * the given format, then compared against inclusive bounds and an optional weekday.
 */
package obtator.jutils.logging;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obtator.jutils.ServerClock;

final class LogFileFilter implements FileFilter
{
    // Members (Readonly)
    final Pattern pattern;
    final LogFileType type;
    final DateFormat format;
    final Date fromDate;
    final Date toDate;
    /**
     * A value of -1 disables the weekday check; any other value is compared with
     * Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
     */
    final int dayOfWeek;
    /**
     * Null accepts any suffix captured by the pattern.
     */
    final String suffix;


    LogFileFilter(Pattern pattern, LogFileType type, DateFormat format, Date fromDate, Date toDate, int dayOfWeek, String suffix)
    {
        super();

        this.pattern = pattern;
        this.type = type;
        this.format = format;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.dayOfWeek = dayOfWeek;
        this.suffix = suffix;
    }


    // FileFilter Members
    @Override
	public boolean accept(File f)
    {
        if (!f.isFile())

            return false;

        Matcher m = pattern.matcher(f.getName());

        if (!m.matches())

            return false;

        // The pattern must define at least three capture groups, or these calls throw
        // IndexOutOfBoundsException.
        String prefix = m.group(1);
        String dateStr = m.group(2);
        String suffix = m.group(3);

        // A null type accepts any prefix; otherwise the prefix must equal the type's log prefix
        // exactly.
        if (!((type != null && type.logPrefix().equals(prefix)) || type == null))

            return false;

        Calendar dt = new ServerClock();

        try
        {
            dt.setTime(format.parse(dateStr));
        }
        catch (ParseException ignored)
        {
            // An unparseable date is not a match
            return false;
        }

        // Bounds are compared with their milliseconds cleared
        if (fromDate != null)
        {
            Calendar from = new ServerClock();
            from.setTime(fromDate);
            from.set(Calendar.MILLISECOND, 0);

            // Bounds are inclusive: a bound of 10:00:00.750 becomes 10:00:00.000, so a name parsed
            // to exactly 10:00:00 still passes.
            if (from.after(dt))

                return false;
        }

        if (toDate != null)
        {
            Calendar to = new ServerClock();
            to.setTime(toDate);
            to.set(Calendar.MILLISECOND, 0);

            if (to.before(dt))

                return false;
        }

        if (!((dayOfWeek != -1 && dt.get(Calendar.DAY_OF_WEEK) == dayOfWeek) || dayOfWeek == -1))

            return false;

        if (!((this.suffix != null && this.suffix.equals(suffix)) || this.suffix == null))

            return false;

        return true;
    }
}
