/*
 * Stores the chosen color palette in the account's Logon section, under the key getIbisKeyAlias
 * gives, through an IniValue defaulting to "classic". Nothing is saved if loading fails.
 */
package obtator.jsetting;

final class ColorPaletteSetter implements Runnable {
    final String accountId;
    final String colorPalette;

    ColorPaletteSetter(String accountId, String colorPalette) {
        this.accountId = accountId;
        this.colorPalette = colorPalette;
    }

    public void run() {
        final JtsIniFile ini = new JtsIniFile();
        if (ini.loadFile(accountId)) {
            IniValue colorPalette = new IniValue(ini, "Logon", JtsIniFile.getIbisKeyAlias("colorPalletName"), "classic");
            colorPalette.setValue(this.colorPalette);
            JtsIniFile.saveFileOn(ini, accountId);
        }
    }
}
