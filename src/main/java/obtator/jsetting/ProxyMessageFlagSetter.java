/*
 * Marks in the account's Logon section that the proxy message was displayed by writing "1". It
 * writes only when the run mode is nonzero and the file loaded.
 */
package obtator.jsetting;

final class ProxyMessageFlagSetter implements Runnable {
    final String accountId;

    ProxyMessageFlagSetter(String accountId) {
        this.accountId = accountId;
    }

    public void run() {
        int iRunMode = JtsIniFile.getRunMode();
        final JtsIniFile ini = new JtsIniFile();
        boolean bOpened = ini.loadFile(accountId);
        if (iRunMode != 0 && bOpened) {
            ini.setString("Logon", "displayedproxymsg", "1");
            JtsIniFile.saveFileOn(ini, accountId);
        }
    }
}
