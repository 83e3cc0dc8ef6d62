/*
 * Stores the trading mode string in the account's Logon section through an IniValue whose default
 * is "l", saving only when the file loaded.
 */
package obtator.jsetting;

final class TradingModeSetter implements Runnable {
    final String accountId;
    final String tradingMode;

    TradingModeSetter(String accountId, String tradingMode) {
        this.accountId = accountId;
        this.tradingMode = tradingMode;
    }

    public void run() {
        final JtsIniFile ini = new JtsIniFile();
        if (ini.loadFile(accountId)) {
            IniValue tradingMode = new IniValue(ini, "Logon", "tradingMode", "l");
            tradingMode.setValue(this.tradingMode);
            JtsIniFile.saveFileOn(ini, accountId);
        }
    }
}
