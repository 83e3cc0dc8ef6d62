/*
 * Writes the given rejected time-zone string to Logon/RejectedTimeZones in the INI file.
 */
package obtator.jsetting;

final class RejectedTimeZonesSaver implements Runnable {
    final String rejectedZones;

    RejectedTimeZonesSaver(String rejectedZones) {
        this.rejectedZones = rejectedZones;
    }

    public void run() {
        JtsIniFile.writeIniString("Logon", "RejectedTimeZones", rejectedZones);
    }
}
