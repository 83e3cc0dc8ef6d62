/*
 * Resolves the given peer through ConnectionResolver, stores the result as "host:port" under
 * Communication/Peer in the default INI file, logs it and saves the file.
 */
package obtator.jsetting;

import obtator.jconnection.ConnectionResolver;
import obtator.jconnection.PeerAddress;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

final class PeerSettingsSaver implements Runnable {
    final PeerAddress peer;

    PeerSettingsSaver(PeerAddress peer) {
        this.peer = peer;
    }

    public void run() {
        String iniPath = JtsIniFile.getDefaultIniPath();
        JtsIniFile ini = new JtsIniFile();
        ini.loadFile(iniPath);
        // The run mode is read before saving. When it is zero, the StringUtils flags are replaced
        // by a fresh five-element array after the save.
        int token = JtsIniFile.getRunMode();
        IniValue peerSetting = new IniValue(ini, "Communication", "Peer", null);
        PeerAddress server = ConnectionResolver.resolve(peer);
        String value = server.getHost() + ":" + server.getPort();
        peerSetting.setValue(value);
        Log2.log("Saved peer:" + value);
        JtsIniFile.saveFileOn(ini, iniPath);
        if (token == 0) {
            StringUtils.setFlags(new String[5]);
        }
    }
}
