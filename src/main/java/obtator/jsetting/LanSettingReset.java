/*
 * Clears the lan key in the default ini file's Communication section.
 */
package obtator.jsetting;

import obtator.jutils.StringUtils;

final class LanSettingReset implements Runnable {
    public void run() {
        int iRunMode = JtsIniFile.getRunMode();
        String sIbcFileName = JtsIniFile.getDefaultIniPath();
        JtsIniFile ini = new JtsIniFile();
        ini.loadFile(sIbcFileName);
        String current = ini.getString("Communication", "lan");
        boolean bLanEmpty = StringUtils.isEmpty(current);
        // The file is saved only when the run mode is nonzero and lan currently holds a non-empty
        // value, so an already empty key causes no write.
        if (iRunMode != 0 && !bLanEmpty) {
            ini.setString("Communication", "lan", null);
            JtsIniFile.saveFileOn(ini, sIbcFileName);
        }
    }
}
