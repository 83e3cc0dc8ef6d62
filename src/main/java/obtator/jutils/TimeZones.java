package obtator.jutils;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Time zone ids offered to the user, and the zone the servers keep their clocks in.
 */
public final class TimeZones {
    /** FIX SendingTime (tag 52) and the server clock reports are UTC. */
    public static final TimeZone SERVER_ZONE = TimeZone.getTimeZone("UTC");

    /** Region ids ("Area/City"), sorted; the bare abbreviations are left out. */
    private static final String[] IDS = Arrays.stream(TimeZone.getAvailableIDs())
        .filter(id -> id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/"))
        .sorted()
        .toArray(String[]::new);

    private TimeZones() {
    }

    public static String[] getIds() {
        return IDS.clone();
    }

    public static String getId(TimeZone zone) {
        return zone.getID();
    }

    public static boolean contains(String id) {
        return id != null && Arrays.binarySearch(IDS, id) >= 0;
    }

    /** TimeZone.getTimeZone gives GMT for an unknown id, so a known id must come back unchanged. */
    public static boolean isValid(String id, TimeZone zone) {
        return id != null && zone != null && id.equals(zone.getID())
            && Arrays.asList(TimeZone.getAvailableIDs()).contains(id);
    }
}
