/*
 * Stores whether remote settings are used, as the text "true" or "false", in the Logon section of
 * the passed-in settings. The key is the one getIbisKeyAlias returns, and the file is saved only
 * after a successful load.
 */
package obtator.jsetting;

class RemoteSettingsSetter implements Runnable {
    final String accountId;
    final boolean useRemoteSettings;
    final JtsIniFile settings;

    RemoteSettingsSetter(JtsIniFile settings, String accountId, boolean useRemoteSettings) {
        this.settings = settings;
        this.accountId = accountId;
        this.useRemoteSettings = useRemoteSettings;
    }

    public void run() {
        if (settings.loadFile(accountId)) {
            (new IniValue(settings, "Logon", JtsIniFile.getIbisKeyAlias("useRemoteSettings"), null)).setValue(useRemoteSettings ? "true" : "false");
            JtsIniFile.saveFileOn(settings, accountId);
        }
    }
}
