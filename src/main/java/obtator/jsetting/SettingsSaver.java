/*
 * Saves the settings object passed in for the account, without loading or changing it first.
 */
package obtator.jsetting;

class SettingsSaver implements Runnable {
    final JtsIniFile settings;
    final String accountId;

    SettingsSaver(JtsIniFile settings, String accountId) {
        this.settings = settings;
        this.accountId = accountId;
    }

    public void run() {
        JtsIniFile.saveFileOn(settings, accountId);
    }
}
