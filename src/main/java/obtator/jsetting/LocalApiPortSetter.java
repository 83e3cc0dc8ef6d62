/*
 * Removes the LocalApiPort entry from one section of the settings object passed in, then saves
 * that object for the account.
 */
package obtator.jsetting;

class LocalApiPortSetter implements Runnable {
    final JtsIniFile settings;
    final String accountId;

    LocalApiPortSetter(JtsIniFile settings, String accountId) {
        this.settings = settings;
        this.accountId = accountId;
    }

    public void run() {
        int controlValue = JtsIniFile.getRunMode();
        final JtsIniFile iniFile;
        final String sectionName;
        // With run mode 0 the object is used as it stands, without loading, and the section is
        // named after the account. Otherwise the account file is loaded and IBGateway is used; a
        // failed load skips both the removal and the save.
        if (controlValue == 0) {
            iniFile = settings;
            sectionName = accountId;
        } else {
            if (settings.loadFile(accountId)) {
                iniFile = settings;
                sectionName = "IBGateway";
            } else {
                return;
            }
        }
        iniFile
            .getOrCreateSection(sectionName)
            .removeEntry("LocalApiPort");

        JtsIniFile.saveFileOn(settings, accountId);
    }
}
