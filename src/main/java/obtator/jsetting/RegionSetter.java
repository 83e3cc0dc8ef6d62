/*
 * Stores the region string in the account's Communication section. The write and the save happen
 * only when the control value is 0 and the file loaded.
 */
package obtator.jsetting;

final class RegionSetter implements Runnable {
    final String accountId;
    final String region;

    RegionSetter(String accountId, String region) {
        this.accountId = accountId;
        this.region = region;
    }

    public void run() {
        int iControlValue = JtsIniFile.getControlValue();
        
        final JtsIniFile ini = new JtsIniFile();
        boolean bOpened = ini.loadFile(accountId);
        if (iControlValue == 0 && bOpened) {
            ini.setString("Communication", "Region", region);
            JtsIniFile.saveFileOn(ini, accountId);
        }
    }
}
