/*
 * Writes the demo-logon flag to Logon/LastDemoLogon in the INI file, but only when the stored
 * value differs.
 */
package obtator.jsetting;

final class DemoLogonSaver implements Runnable {
    final boolean demo;

    DemoLogonSaver(boolean demo) {
        this.demo = demo;
    }

    public void run() {
        if (JtsIniFile.isLastDemoLogon() != demo)
            JtsIniFile.writeIniString("Logon", "LastDemoLogon", Boolean.toString(demo));
    }
}
