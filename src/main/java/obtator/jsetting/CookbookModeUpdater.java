/*
 * Brings the useCookbook key in the default ini file's Communication section into line with the
 * given mode, writing the file only when the stored value has to change.
 */
package obtator.jsetting;

import obtator.jutils.StringUtils;
import obtator.trader.common.url.WebRegionMgr;

/**
 * Runnable that determines what value to store
 * into the useCookbook setting in the JTS.ini, then updates the JTS.ini.
 */
final class CookbookModeUpdater implements Runnable {

    final WebRegionMgr.CookbookMode browserType;

    CookbookModeUpdater(WebRegionMgr.CookbookMode browserType) {
        this.browserType = browserType;
    }

    public void run() {
        String inifile = JtsIniFile.getDefaultIniPath();
        int iControlValue = JtsIniFile.getControlValue();
        final JtsIniFile ini = new JtsIniFile();
        ini.loadFile(inifile);
        String oldValue = ini.getString("Communication", "useCookbook");
        boolean updateValue = false;
        if (iControlValue == 0) {
            // A null mode clears the key and always marks the file for saving.
            if (browserType == null) {
                ini.setString("Communication", "useCookbook", null);
                updateValue = true;
            } else if (!StringUtils.isEmpty(browserType.jtsIniValue())) {
                if (!browserType.jtsIniValue().equalsIgnoreCase(oldValue)) {
                    ini.setString("Communication", "useCookbook", browserType.jtsIniValue());
                    updateValue = true;
                }
            } else if (!StringUtils.isEmpty(oldValue)) {
                ini.setString("Communication", "useCookbook", null);
                updateValue = true;
            }
        } else {
            updateValue = StringUtils.isEmpty(browserType.jtsIniValue());
        }
        // Saving needs both a zero control value and a change, so the else branch above never
        // leads to a write.
        if (iControlValue == 0 && updateValue) {
            JtsIniFile.saveFileOn(ini, inifile);
        }
    }
}
