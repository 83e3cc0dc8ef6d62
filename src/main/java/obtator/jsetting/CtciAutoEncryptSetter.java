/*
 * Stores the ctciAutoEncrypt flag in the default ini file's Communication section.
 */
package obtator.jsetting;

final class CtciAutoEncryptSetter implements Runnable {
    final boolean autoEncrypt;

    CtciAutoEncryptSetter(boolean autoEncrypt) {
        this.autoEncrypt = autoEncrypt;
    }

    public void run() {
        int iRunMode = JtsIniFile.getRunMode();
        String ibcFileName = JtsIniFile.getDefaultIniPath();

        int iControlValue = iRunMode;
        final JtsIniFile ini = new JtsIniFile();
        final boolean bOpened = ini.loadFile(ibcFileName);
        // This write needs a nonzero run mode, taken from getRunMode rather than getControlValue,
        // and a successful load.
        if (iControlValue != 0 && bOpened) {
            ini.setBoolean("Communication", "ctciAutoEncrypt", autoEncrypt);
            JtsIniFile.saveFileOn(ini, ibcFileName);
        }
    }
}
