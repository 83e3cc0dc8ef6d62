/*
 * Maps weekday numbers (Sunday 1 through Saturday 7) to three-letter names and back, steps between
 * weekdays, and lists day names in a chosen order. The static initializer fills the tables and the
 * week order once, reading the first day of the week from ServerClock; later calls only read that
 * state.
 */
package obtator.jutils;

import java.util.ArrayList;
import java.util.Hashtable;

public class WeekdayUtils {

    private static final Hashtable<Integer, String> DAY_NAMES = new Hashtable<>();
    private static final Hashtable<String, Integer> DAY_NUMBERS = new Hashtable<>();
    /**
     * All seven day numbers starting at the first day of the week; a start of 2 gives
     * 2,3,4,5,6,7,1.
     */
    private static final int[] WEEK_ORDER;

    private WeekdayUtils () {
    }

    public static String dayName (int weekday) {
        return DAY_NAMES.get(new Integer(weekday));
    }

    public static int dayNumber (String dayName) {
        // Case-insensitive, but only the three-letter form matches; anything else gives -1, and a
        // null name throws NullPointerException.
        Integer day = DAY_NUMBERS.get(dayName.toLowerCase());
        return day != null ? day : -1;
    }

    /**
     * Mon, Sat and Sun all step back to Fri (6), so inputs 1..7 only yield 2..6.
     */
    public static int previousDay (int day) { return day == 1 || day == 7 || day == 2 ? 6 : day - 1; }

    /**
     * Fri, Sat and Sun all step forward to Mon (2).
     */
    public static int nextDay (int day) { return day == 1 || day == 7 || day == 6 ? 2 : day + 1; }

    /**
     * The shared array itself is returned, so a caller's change is seen by getWeekDayNames.
     */
    public static int[] getWeekOrder () { return WEEK_ORDER; }

    public static String[] getDayNamesFrom (int day) {
        ArrayList<String> sort = new ArrayList<>();

        // Walks backward and wraps from 0 to 7, so day 3 gives Tue, Mon, Sun, Sat, Fri, Thu, Wed.
        for (int n = day; sort.size() < 7; n = n >= 1 ? n : 7) {
            sort.add(dayName(n));
            --n;
        }

        return sort.toArray(new String[sort.size()]);
    }

    public static String[] getWeekDayNames () {
        String[] names = new String[7];

        for (int n = 0; n < WEEK_ORDER.length; ++n) {
            names[n] = dayName(WEEK_ORDER[n]);
        }

        return names;
    }

    static {
        DAY_NAMES.put(2, "Mon");
        DAY_NAMES.put(3, "Tue");
        DAY_NAMES.put(4, "Wed");
        DAY_NAMES.put(5, "Thu");
        DAY_NAMES.put(6, "Fri");
        DAY_NAMES.put(7, "Sat");
        DAY_NAMES.put(1, "Sun");
        DAY_NUMBERS.put("mon", 2);
        DAY_NUMBERS.put("tue", 3);
        DAY_NUMBERS.put("wed", 4);
        DAY_NUMBERS.put("thu", 5);
        DAY_NUMBERS.put("fri", 6);
        DAY_NUMBERS.put("sat", 7);
        DAY_NUMBERS.put("sun", 1);

        WEEK_ORDER = new int[7];
        // start must be 1..7 for both loops to fill all seven slots.
        int start = new ServerClock().getFirstDayOfWeek();
        int counter = 0;

        for (int n = start; n <= 7; ++n) {
            WEEK_ORDER[counter++] = n;
        }

        for (int n = 1; n < start; ++n) {
            WEEK_ORDER[counter++] = n;
        }
    }
}
