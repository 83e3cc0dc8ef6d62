/*
 * Stores the s3store flag in the default ini file's Logon section when the stored value is missing
 * or differs from the new one.
 */
package obtator.jsetting;

final class S3StoreSetter implements Runnable {
    final boolean s3Store;

    S3StoreSetter(boolean s3Store) {
        this.s3Store = s3Store;
    }

    public void run() {
        String sIbcFileName = JtsIniFile.getDefaultIniPath();

        final JtsIniFile ini = new JtsIniFile();
        ini.loadFile(sIbcFileName);

        int iRunMode = JtsIniFile.getRunMode();
        Boolean oldS3Store = ini.getUseS3Store();
        boolean bSet;
        // With a nonzero run mode, a missing stored value forces a write; otherwise the write
        // happens only when the stored flag differs from the new one. With run mode 0 nothing is
        // saved.
        if (iRunMode != 0 && oldS3Store == null) {
            bSet = true;
        } else {
            bSet = oldS3Store;
            if (iRunMode != 0) {
                bSet = oldS3Store != s3Store;
            }
        }
        if (iRunMode != 0 && bSet) {
            ini.setBoolean("Logon", "s3store", s3Store);
            JtsIniFile.saveFileOn(ini, sIbcFileName);
        }
    }
}
