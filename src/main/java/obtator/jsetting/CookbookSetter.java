/*
 * Writes the cookbook string into the default ini file's Communication section and saves it,
 * without checking the load result or the run mode.
 */
package obtator.jsetting;

final class CookbookSetter implements Runnable {

    final String cookbook;
    CookbookSetter(String cookbook) {
        this.cookbook = cookbook;
    }

    public void run() {
        String inifile = JtsIniFile.getDefaultIniPath();
        final JtsIniFile jtsIniFile = new JtsIniFile();
        jtsIniFile.loadFile(inifile);
        jtsIniFile.setString("Communication", "cookbook", cookbook);
        JtsIniFile.saveFileOn(jtsIniFile, inifile);
    }
}
