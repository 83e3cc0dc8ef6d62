/*
 * Loads the default ini file into the passed-in settings and stores the timestamp as decimal text
 * in the settings section, keyed by the account id. A failed load writes nothing.
 */
package obtator.jsetting;

class TimestampSetter implements Runnable {
    final long timestamp;
    final JtsIniFile settings;
    final String accountId;

    TimestampSetter(JtsIniFile settings, String accountId, long timestamp) {
        this.settings = settings;
        this.accountId = accountId;
        this.timestamp = timestamp;
    }

    public void run() {
        String sIbcFileName = JtsIniFile.getDefaultIniPath();
        if (settings.loadFile(sIbcFileName)) {
            new IniValue(settings, "settings", accountId, null)
                    .setValue("" + timestamp);
            JtsIniFile.saveFileOn(settings, sIbcFileName);
        }
    }
}
