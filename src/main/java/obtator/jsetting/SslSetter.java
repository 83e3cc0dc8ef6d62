package obtator.jsetting;

final class SslSetter implements Runnable {
    final boolean useSsl;

    SslSetter(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public void run() {
        String sIbcFileName = JtsIniFile.getDefaultIniPath();
        int iRunMode = JtsIniFile.getRunMode();
        final JtsIniFile ini = new JtsIniFile();
        ini.loadFile(sIbcFileName);
        String sUseSSL = ini.getString("Logon", "UseSSL");
        boolean updateFile = false;
        // Run mode 0 sets updateFile, but the write below also needs nonzero run mode. Only a
        // missing or differing stored value leads to a save. Boolean.valueOf treats any text other
        // than "true", ignoring case, as false.
        if (iRunMode == 0) {
            updateFile = true;
        } else if (sUseSSL == null) {
            // Set the value if the UseSSL has no value yet
            updateFile = true;
        }  else if (Boolean.valueOf(sUseSSL) != useSsl) {
            // Update if the value has changed
            updateFile = true;
        } else {
            // No update needed, leave updateFile as initialized
        }

        if (iRunMode != 0 && updateFile) {
            ini.setBoolean("Logon", "UseSSL", useSsl);
            JtsIniFile.saveFileOn(ini, sIbcFileName);
        }
    }
}
