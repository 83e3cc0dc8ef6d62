/*
 * Stores whether the operating system title bar is used, as a boolean in the account's Logon
 * section under the key getIbisKeyAlias returns. It writes only when the control value is 0 and
 * the file loaded.
 */
package obtator.jsetting;

final class TitleBarSetter implements Runnable {
    final String accountId;
    final boolean osTitlebar;

    TitleBarSetter(String accountId, boolean osTitlebar) {
        this.accountId = accountId;
        this.osTitlebar = osTitlebar;
    }

    public void run() {
        final JtsIniFile ini = new JtsIniFile();
        int iControlValue = JtsIniFile.getControlValue();
        boolean bOpened = ini.loadFile(accountId);
        if (iControlValue == 0 && bOpened) {
            ini.setBoolean("Logon", JtsIniFile.getIbisKeyAlias("os_titlebar"), osTitlebar);
            JtsIniFile.saveFileOn(ini, accountId);
        }
    }
}
