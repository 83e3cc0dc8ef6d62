/*
 * Writes the gateway API options (API-only flag, local server port, debug flag, trusted IP list)
 * into the IBGateway section of the settings object passed in, then saves it for the account.
 */
package obtator.jsetting;

class ApiSettingsSetter implements Runnable {
    final boolean apiOnly;
    final int serverPort;
    final boolean writeDebug;
    final String trustedIps;
    final JtsIniFile settings;
    final String accountId;

    ApiSettingsSetter(JtsIniFile settings, String accountId, boolean apiOnly, int serverPort, boolean writeDebug, String trustedIps) {
        this.settings = settings;
        this.accountId = accountId;
        this.apiOnly = apiOnly;
        this.serverPort = serverPort;
        this.writeDebug = writeDebug;
        this.trustedIps = trustedIps;
    }

    public void run() {
        int iControlValue = JtsIniFile.getControlValue();
        boolean bOpened = settings.loadFile(accountId);
        // Values are written only when the control value is 0 and the account file loaded;
        // loadFile has already run on the passed-in object either way.
        if (iControlValue == 0 && bOpened) {
            settings.setBoolean("IBGateway", "ApiOnly", apiOnly);
            settings.setInt("IBGateway", "LocalServerPort", serverPort);
            settings.setBoolean("IBGateway", "WriteDebug", writeDebug);
            settings.setString("IBGateway", "TrustedIPs", trustedIps);
            JtsIniFile.saveFileOn(settings, accountId);
        }
    }
}
