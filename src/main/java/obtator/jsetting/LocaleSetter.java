/*
 * Writes the locale string into the account's Logon section, saving only when the control value is
 * 0 and the file loaded.
 */
package obtator.jsetting;

final class LocaleSetter implements Runnable {
    final String accountId;
    final String locale;

    LocaleSetter(String accountId, String locale) {
        this.accountId = accountId;
        this.locale = locale;
    }

    public void run() {
        final JtsIniFile ini = new JtsIniFile();
        boolean bOpened = ini.loadFile(accountId);
        if (JtsIniFile.getControlValue() == 0 && bOpened) {
            ini.setString("Logon", "Locale", locale);
            JtsIniFile.saveFileOn(ini, accountId);
        }
    }
}
