/*
 * Copies the client state's dsaAdInfo string into the default ini file's Logon section, saves the
 * file, then clears the client state's dirty flag.
 */
package obtator.jsetting;

import obtator.jclient.ClientState;

final class DsaAdInfoSetter implements Runnable {
    final ClientState account;

    DsaAdInfoSetter(ClientState account) {
        this.account = account;
    }

    public void run() {
        String inifile = JtsIniFile.getDefaultIniPath();
        final JtsIniFile jtsIniFile = new JtsIniFile();
        jtsIniFile.loadFile(inifile);
        jtsIniFile.setString("Logon", "dsaAdInfo", account.getDsaAdInfo());
        JtsIniFile.saveFileOn(jtsIniFile, inifile);
        account.setDirty(false);
    }
}
