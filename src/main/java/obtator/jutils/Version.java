/*
 * Parses and compares four-part version numbers, such as the running Java version, by their
 * numeric parts in order; equality and hashing use the same four numbers.
 */
package obtator.jutils;

import java.util.Arrays;

/**
 * A four-part version number such as Java's "1.8.0_131" or "17.0.9".
 */
public final class Version implements Comparable<Version> {
    /**
     * The array always has four entries: major, minor, micro and update.
     */
    private final int[] parts;

    public Version(int major, int minor, int micro, int update) {
        parts = new int[] { major, minor, micro, update };
    }

    /** Parses up to four numbers separated by '.', '_', '-' or '+'; missing or bad parts are 0. */
    public Version(String text) {
        parts = new int[4];
        String[] tokens = text == null ? new String[0] : text.trim().split("[._+-]");
        for (int i = 0; i < parts.length && i < tokens.length; i++) {
            // Each token keeps only its leading digits. "1.8.0_131" gives 1, 8, 0, 131; "17.0.9"
            // gives 17, 0, 9, 0; and "9-ea" gives 9, 0.
            String digits = tokens[i].replaceAll("[^0-9].*$", "");
            parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
    }

    public static Version getJavaVersion() {
        return new Version(System.getProperty("java.version"));
    }

    public boolean isAtLeast(Version other) {
        return compareTo(other) >= 0;
    }

    @Override
    public int compareTo(Version other) {
        // The comparison goes part by part, so 1.8.0_131 sorts below 17.0.9 because 1 is less than
        // 17.
        for (int i = 0; i < parts.length; i++) {
            int c = Integer.compare(parts[i], other.parts[i]);
            if (c != 0)
                return c;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && Arrays.equals(parts, ((Version) o).parts);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(parts);
    }

    @Override
    public String toString() {
        // The text always uses the underscore form, so "17.0.9" prints as "17.0.9_0".
        return parts[0] + "." + parts[1] + "." + parts[2] + "_" + parts[3];
    }
}
