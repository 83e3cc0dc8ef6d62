/*
 * Stores the HTTP proxy host, the proxy port and the no-internet flag in the account's
 * Communication section.
 */
package obtator.jsetting;

final class ProxySettingsSetter implements Runnable {
    final String accountId;
    final String proxyHost;
    final int proxyPort;
    final boolean noInternet;

    ProxySettingsSetter(String accountId, String proxyHost, int proxyPort, boolean noInternet) {
        this.accountId = accountId;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.noInternet = noInternet;
    }

    public void run() {
        int iRunMode = JtsIniFile.getRunMode();
        final JtsIniFile ini = new JtsIniFile();
        final boolean bOpened = ini.loadFile(accountId);
        // Runs only with a nonzero run mode and a loaded file.
        if (iRunMode != 0 && bOpened) {
            // Each value goes through a set-if-changed helper given a default of "", 0 or false
            // respectively; the file is then saved whether or not any of them changed.
            JtsIniFile.setStringIfChangedOn(ini, "Communication", "HttpProxyHost", proxyHost, "");
            JtsIniFile.setIntIfChangedOn(ini, "Communication", "HttpProxyPort", proxyPort, 0);
            JtsIniFile.setBooleanIfChangedOn(
                    ini,
                    "Communication",
                    "NoInternet",
                    noInternet,
                    false
            );
            JtsIniFile.saveFileOn(ini, accountId);
        }
    }
}
