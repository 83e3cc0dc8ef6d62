/*
 * Writes the remote order routing host and port into the IBGateway section of the settings object
 * passed in, and saves it for the account.
 */
package obtator.jsetting;

class OrderRoutingSetter implements Runnable {
    final String remoteHost;
    final int remotePort;
    final JtsIniFile settings;
    final String accountId;

    OrderRoutingSetter(JtsIniFile settings, String accountId, String remoteHost, int remotePort) {
        this.settings = settings;
        this.accountId = accountId;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    public void run() {
        int iControlValue = JtsIniFile.getControlValue();
        boolean bOpened = settings.loadFile(accountId);
        // Nothing is written or saved unless the control value is 0 and the account file loaded,
        // but loadFile has already run on the passed-in object by then.
        if (iControlValue == 0 && bOpened) {
            // Order routing
            settings.setString("IBGateway", "RemoteHostOrderRouting", remoteHost);
            settings.setInt("IBGateway", "RemotePortOrderRouting", remotePort);
            JtsIniFile.saveFileOn(settings, accountId);
        }
    }
}
