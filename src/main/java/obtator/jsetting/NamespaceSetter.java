/*
 * Loads the default ini file into the passed-in settings and stores a boolean in the ns section,
 * keyed by the account id, through an IniValue with a null default. A failed load writes nothing.
 */
package obtator.jsetting;

class NamespaceSetter implements Runnable {
    final boolean value;
    final String accountId;
    final JtsIniFile settings;

    NamespaceSetter(JtsIniFile settings, String accountId, boolean value) {
        this.settings = settings;
        this.accountId = accountId;
        this.value = value;
    }

    public void run() {
        String sIbcFileName = JtsIniFile.getDefaultIniPath();
        if (settings.loadFile(sIbcFileName)) {
            new IniValue(settings, "ns", accountId, null)
                    .setBooleanValue(value);
            JtsIniFile.saveFileOn(settings, sIbcFileName);

        }
    }
}
