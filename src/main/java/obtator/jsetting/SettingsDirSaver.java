/*
 * Stores a settings directory under Communication/SettingsDir in a given settings file.
 */
package obtator.jsetting;

final class SettingsDirSaver implements Runnable {
    final String settingsFile;
    final String settingsDir;

    SettingsDirSaver(String settingsFile, String settingsDir) {
        this.settingsFile = settingsFile;
        this.settingsDir = settingsDir;
    }

    public void run() {
        int flag = JtsIniFile.getControlValue();
        JtsIniFile ini = new JtsIniFile();
        boolean loaded = ini.loadFile(settingsFile);
        // The write happens only when the control value is zero and the file loaded, so a file
        // that fails to load is never written here.
        if (flag == 0 && loaded) {
            ini.setString("Communication", "SettingsDir", settingsDir);
            JtsIniFile.saveFileOn(ini, settingsFile);
        }
    }
}
