/*
 * Writes the chosen time zone to Logon/TimeZone in the INI file.
 */
package obtator.jsetting;

final class TimeZoneSaver implements Runnable {
    final String timeZone;

    TimeZoneSaver(String timeZone) {
        this.timeZone = timeZone;
    }

    public void run() {
        JtsIniFile.writeIniString("Logon", "TimeZone", timeZone);
    }
}
