/*
 * Keeps the SupportsSSL list in the default ini file's Logon section current for one connection's
 * host. Entries for other hosts are copied unchanged. The host's own entry is replaced by a fresh
 * record of its SSL availability, the current build version and whether SSL was last used, and a
 * record is appended if the host had none. The file is saved only with a nonzero run mode, and
 * only when the host's record is missing or out of date.
 */
package obtator.jsetting;

import java.util.List;

import obtator.jconnection.ConnectionInfo;
import obtator.jutils.BuildInfo;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

final class SslSupportUpdater implements Runnable {

    final ConnectionInfo device;

    SslSupportUpdater(ConnectionInfo device) {
        this.device = device;
    }

    public void run() {
        // Entries are separated by ';', each of them being
        // <host>,<sslAvailable>,<version>,<lastSslUsed>
        final JtsIniFile ini = new JtsIniFile();
        String sIbcFileName = JtsIniFile.getDefaultIniPath();
        ini.loadFile(sIbcFileName);
        int iRunMode = JtsIniFile.getRunMode();

        String originalSupportsSslStr = ini.getString("Logon", "SupportsSSL");
        // bUpdateSupportsSsl starts true and is cleared only by a matching entry that is either up
        // to date or malformed.
        boolean originalEntryExists = false;
        boolean bUpdateSupportsSsl = true;
        StringBuilder supportsSslBld = new StringBuilder();

        if (iRunMode == 0 || originalSupportsSslStr != null) {
            for (String hostPerfWithFlag: StringUtils.split(originalSupportsSslStr, ";")) {
                // Matching compares the host field of the entry, i.e. the text before the first ','.
                int index = (hostPerfWithFlag + ",").startsWith(device.getHost() + ",") ? 0 : -1;
                // With run mode 0 the method returns at the first entry, before anything is
                // written.
                if (iRunMode == 0) {
                    return;
                }

                if (index >= 0) {
                    originalEntryExists = true;
                    List<String> entries = StringUtils.split(hostPerfWithFlag, ",");
                    // A matching entry with too few fields to reach the version stops the loop and
                    // leaves the file unwritten.
                    if (entries.size() <= BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.index) {
                        Log2.error("Wrong format of SSL support status:" + originalSupportsSslStr);
                        bUpdateSupportsSsl = false;
                        break;
                    }
                    String storedVersion = entries.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.index);
                    Boolean serverSslSupport = Boolean.valueOf(entries.get(BaseIniFile.SupportsSslToken.SSL_RECORD_AVAILABILITY.index));
                    // The last-used field may be missing; a null here never counts as up to date,
                    // so such an entry is rewritten in full.
                    Boolean lastSSL = entries.size() <= BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.index ?
                            null : Boolean.valueOf(entries.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.index));

                    if (StringUtils.isSameText(BuildInfo.getVersion(), storedVersion)
                            && StringUtils.isEqual(serverSslSupport, device.getSslAvailable())
                            && lastSSL != null
                            && lastSSL == device.isLastSslUsed()) {
                        // The stored entry is up to date
                        bUpdateSupportsSsl = false;
                        break;
                    }
                    // e.g. stored "a,true,V1,true;b,false,V1,false", for host b with SSL
                    // available, version V2 and last used false, becomes
                    // "a,true,V1,true;b,true,V2,false". Entries after it are still copied.
                    appendEntry(supportsSslBld);
                } else {
                    if (supportsSslBld.length() > 0) {
                        supportsSslBld.append(";");
                    }
                    supportsSslBld.append(hostPerfWithFlag);
                }
            }
        }

        if (iRunMode != 0) {
            // A host with no entry, including when the key was absent, gets its record appended at
            // the end.
            if (!originalEntryExists) {
                appendEntry(supportsSslBld);
            }
            if (bUpdateSupportsSsl) {
                ini.setString("Logon", "SupportsSSL", supportsSslBld.toString());
                JtsIniFile.saveFileOn(ini, sIbcFileName);
            }
        }
    }

    /**
     * Appends this device's record, preceded by ';' when the builder already holds text; it adds
     * nothing when the run mode is 0.
     */
    private void appendEntry(StringBuilder builder) {
        if (JtsIniFile.getRunMode() != 0) {
            if (builder.length() > 0) {
                builder.append(";");
            }
            builder.append(device.getHost()).
                    append(",").
                    append(device.getSslAvailable().booleanValue()).
                    append(",").
                    append(BuildInfo.getVersion()).
                    append(",").
                    append(device.isLastSslUsed());
        }
    }
}
