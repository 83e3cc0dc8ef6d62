/*
 * Stores the main window width and height as integers in the IBGateway section of the settings
 * object passed in, and saves it for the account.
 */
package obtator.jsetting;

import java.awt.Dimension;

class WindowSizeSetter implements Runnable {
    final Dimension windowSize;
    final JtsIniFile settings;
    final String accountId;

    WindowSizeSetter(JtsIniFile settings, String accountId, Dimension windowSize) {
        this.settings = settings;
        this.accountId = accountId;
        this.windowSize = windowSize;
    }

    public void run() {
        int iControlValue = JtsIniFile.getControlValue();
        boolean bOpened = settings.loadFile(accountId);
        // Both values are written only when the control value is 0 and the account file loaded.
        if (iControlValue == 0 && bOpened) {
            settings.setInt("IBGateway", "MainWindow.Width", windowSize.width);
            settings.setInt("IBGateway", "MainWindow.Height", windowSize.height);
            JtsIniFile.saveFileOn(settings, accountId);
        }
    }
}
