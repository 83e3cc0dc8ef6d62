/*
 * Writes the demo user names from the LoginHandler as numbered keys 1, 2, 3 and so on in the
 * account's demo section, then saves the file.
 */
package obtator.jsetting;

import java.util.Iterator;

import obtator.jclient.login.LoginHandler;

/**
 * Rewrites the "demo" section with the demo user names.
 *
 */
final class DemoAccountsSetter implements Runnable {

    final String accountId;
    final LoginHandler demoAccounts;

    DemoAccountsSetter(String accountId, LoginHandler demoAccounts) {
        this.accountId = accountId;
        this.demoAccounts = demoAccounts;
    }

    public void run() {
        int iRunMode = JtsIniFile.getRunMode();

        final JtsIniFile ini = new JtsIniFile();
        int demoNum = ini.loadFile(accountId) ? 1 : 0;
        // With a nonzero run mode, a failed load stops here; a successful one clears the demo
        // section and restarts numbering from 0, so the first user gets key 1.
        if (iRunMode != 0) {
            if (demoNum == 0) {
                return;
            }
            ini.remove("demo");
            demoNum = 0;
        }
        Iterator<String> iterator = demoAccounts.getDemoUsers().iterator();
        while (iterator.hasNext()) {
            String demoUser = iterator.next();
            ini.setString(
                    "demo",
                    ++demoNum + "",
                    demoUser);
            // With run mode 0 the loop returns after the first user, so nothing is saved.
            if (iRunMode == 0) {
                return;
            }
        }
        JtsIniFile.saveFileOn(ini, accountId);
    }
}
