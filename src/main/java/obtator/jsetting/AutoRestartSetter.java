/*
 * Stores an account's auto-restart flag as "1" or "0" under the section name that
 * getAutoRestartKeyAlias returns for that account.
 */
package obtator.jsetting;

final class AutoRestartSetter implements Runnable {
    final String accountId;
    final boolean autoRestart;

    AutoRestartSetter(String accountId, boolean autoRestart) {
        this.accountId = accountId;
        this.autoRestart = autoRestart;
    }

    public void run() {
        String sSection = JtsIniFile.getAutoRestartKeyAlias(accountId);
        JtsIniFile.writeIniString(sSection, "AutoRestart", autoRestart ? "1" : "0");
    }
}
