/*
 * Records the chosen browser for an account under a key picked by the running operating system. It
 * checks Linux, then Windows, then Mac, then OS X, and saves the file once.
 */
package obtator.jsetting;

import obtator.jutils.StringUtils;

final class BrowserSetter implements Runnable {
    final String accountId;
    final String browser;

    BrowserSetter(String accountId, String browser) {
        this.accountId = accountId;
        this.browser = browser;
    }

    public void run() {
        final JtsIniFile ini = new JtsIniFile();
        int iControlValue = JtsIniFile.getControlValue();
        boolean bOpened = ini.loadFile(accountId);
        if (iControlValue == 0 && bOpened) {
            // bOpened is reused here to hold each OS test result. The nested control-value checks
            // below all see the 0 already tested above, so only the OS flags choose the branch.
            bOpened = StringUtils.isLinux();
            if (iControlValue == 0) {
                if (bOpened) {
                    ini.setString("browser", "linux_browser", browser);
                    if (iControlValue == 0) {
                        JtsIniFile.saveFileOn(ini, accountId);
                        return;
                    }
                }
                bOpened = StringUtils.isWindows();
                if (iControlValue == 0) {
                    if (bOpened) {
                        ini.setString("browser", "win_browser", browser);
                        if (iControlValue == 0) {
                            JtsIniFile.saveFileOn(ini, accountId);
                            return;
                        }
                    }
                    bOpened = StringUtils.isMac();
                    if (iControlValue == 0) {
                        if (bOpened) {
                            ini.setString("browser", "mac_browser", browser);
                            JtsIniFile.saveFileOn(ini, accountId);
                            return;
                        }
                        // isMac and isOsX both lead to the mac_browser key; OS X is tried only
                        // after isMac returned false.
                        bOpened = StringUtils.isOsX();
                        if (iControlValue != 0) {
                            return;
                        }
                        if (bOpened) {
                            ini.setString("browser", "mac_browser", browser);
                        }
                    }
                }
            }
            // Reached after the OS X branch whether or not it set a key, so the loaded file is
            // saved even when no OS test matched.
            JtsIniFile.saveFileOn(ini, accountId);
        }
    }
}
