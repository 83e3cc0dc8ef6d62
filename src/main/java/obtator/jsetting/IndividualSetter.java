/*
 * Stores the Individual flag as the integer 1 or 0 in the default ini file's Logon section, only
 * when that file loads.
 */
package obtator.jsetting;

final class IndividualSetter implements Runnable {
    final boolean useIndividual;

    IndividualSetter(boolean useIndividual) {
        this.useIndividual = useIndividual;
    }

    public void run() {
        final int iRunMode = JtsIniFile.getRunMode();
        String individualFile = JtsIniFile.getDefaultIniPath();
        JtsIniFile ini = new JtsIniFile();
        boolean bFileOpened = (ini.loadFile(individualFile));
        if (bFileOpened) {
            int individual = useIndividual ? 1 : 0;
            // The remap for a nonzero run mode leaves the value unchanged, since it is already 1
            // or 0.
            if (iRunMode != 0) {
                individual = individual != 0 ? 1 : 0;
            }
            ini.setInt("Logon", "Individual", individual);
            JtsIniFile.saveFileOn(ini, individualFile);
        }
    }
}
