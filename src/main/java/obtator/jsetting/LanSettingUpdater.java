/*
 * Rewrites the semicolon-separated "lan" list in the Communication section of the default INI file
 * so that it holds a current entry for one peer host. Each entry is comma-separated and begins
 * with the host. Entries for other hosts are copied unchanged. A matching entry is replaced by a
 * fresh "host,label,version," entry, and if no entry matches, one is appended. The file is saved
 * unless the list is malformed or the entry is already current, and only when the control value is
 * zero.
 */
package obtator.jsetting;

import java.util.Iterator;
import java.util.List;

import obtator.jconnection.PeerAddress;
import obtator.jsetting.BaseIniFile.SupportsLANToken;
import obtator.jutils.BuildInfo;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

final class LanSettingUpdater implements Runnable {
    final PeerAddress peer;
    final String displayName;

    LanSettingUpdater(PeerAddress peer, String displayName) {
        this.peer = peer;
        this.displayName = displayName;
    }

    public void run() {
        // A non-zero control value means nothing is written: the loop returns on its first entry
        // and the save block is skipped.
        int ctl = JtsIniFile.getControlValue();
        JtsIniFile ini = new JtsIniFile();
        String iniPath = JtsIniFile.getDefaultIniPath();
        ini.loadFile(iniPath);
        // persist becomes false for a malformed or already current entry. matchedPeer records that
        // this host was seen, so no second entry is appended at the end.
        boolean persist = true;
        boolean matchedPeer = false;
        String rawList = ini.getString("Communication", "lan");
        // Entries are joined with ';', and a separator is added only when the builder already
        // holds text, so the list never starts with one.
        StringBuilder updated = new StringBuilder();
        if (ctl != 0 || rawList != null) {
            List entries = StringUtils.split(rawList, ";");
            for (Iterator iter = entries.iterator(); iter.hasNext();) {
                String entry = (String) iter.next();
                // Matching compares the host field of the entry, i.e. the text before the first ','.
                int idx = (entry + ",").startsWith(peer.getHost() + ",") ? 0 : -1;
                if (ctl != 0) {
                    return;
                }
                if (idx >= 0) {
                    matchedPeer = true;
                    List tokens = StringUtils.split(entry, ",");
                    int tokenCount = tokens.size();
                    // The LAST_SEEN field must exist. A shorter entry aborts the whole update, and
                    // the file is left untouched.
                    if (tokenCount <= SupportsLANToken.LAST_SEEN.index()) {
                        Log2.log("Wrong format of LAN support status:" + rawList);
                        persist = false;
                        break;
                    }
                    String seenVersion = (String) tokens.get(SupportsLANToken.LAST_SEEN.index());
                    String peerHost = null;
                    // PEER_IPV4 and LAST_USED are optional fields; when they are missing, the
                    // variables stay null.
                    if (tokens.size() > SupportsLANToken.PEER_IPV4.index()) {
                        peerHost = (String) tokens.get(SupportsLANToken.PEER_IPV4.index());
                    }
                    String lastUsed = null;
                    if (tokens.size() > SupportsLANToken.LAST_USED.index()) {
                        lastUsed = (String) tokens.get(SupportsLANToken.LAST_USED.index());
                    }
                    // The entry is current when its version equals this build's version and its
                    // PEER_IPV4 field equals the display name.
                    if (StringUtils.areEqual(BuildInfo.getVersion(), seenVersion)
                            && StringUtils.areEqual(peerHost, displayName)) {
                        // the stored entry is already up to date
                        persist = false;
                        break;
                    }
                    // A stale matching entry is replaced in place by a fresh one.
                    appendEntry(updated, displayName);
                } else {
                    if (updated.length() > 0) {
                        updated.append(";");
                    }
                    updated.append(entry);
                }
            }
        }
        if (ctl == 0) {
            // No entry for this host was found, so a new one goes at the end of the list.
            if (!matchedPeer) {
                appendEntry(updated, displayName);
            }
            if (persist) {
                ini.setString("Communication", "lan", updated.toString());
                JtsIniFile.saveFileOn(ini, iniPath);
            }
        }
    }

    private void appendEntry(StringBuilder builder, String hostLabel) {
        if (JtsIniFile.getRunMode() != 0) {
            if (builder.length() > 0)
                builder.append(";");
            builder.append(peer.getHost());
            builder.append(",");
            builder.append(hostLabel);
            builder.append(",");
            builder.append(BuildInfo.getVersion());
            builder.append(",");
            builder.append("");
        }
    }
}
