/*
 * A Runnable that Launcher.main passes to StringUtils.invokeAndWait. It applies launcher font
 * settings from the arguments and sets up the look and feel, then asks AutoUpdater to check for
 * updates when the installer supports them and the guard array is null. If other launchers are
 * running, it logs this and sets the shared workerCompleted flag, which main reads to skip jar
 * downloads.
 */
package jclient;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.LauncherFontUpdater;
import obtator.autoupdate.AutoUpdater;
import obtator.autoupdate.InstalledLaunchersRunningException;
import obtator.autoupdate.InstallerType;
import obtator.jutils.StringUtils;

final class AutoUpdateTask implements Runnable {
    final String[] args;
    final AtomicBoolean workerCompleted;

    AutoUpdateTask(final String[] args, final AtomicBoolean workerCompleted) {
        this.args = args;
        this.workerCompleted = workerCompleted;
    }

    @Override
    public void run() {
        StringUtils[] guardArray = NeedSslDialog.getGuardArray();
        LauncherFontUpdater.configure(this.args);
        Launcher.prepareLookAndFeel();
        if (guardArray != null || !InstallerType.getInstance().isInstall4jUpdatable()) {
            return;
        }
        try {
            AutoUpdater.checkForUpdateOrExit();
        }
        catch (InstalledLaunchersRunningException e) {
            Launcher.getLogger().error("Auto-update was not performed (other launchers were detected).");
            this.workerCompleted.set(true);
        }
    }
}
