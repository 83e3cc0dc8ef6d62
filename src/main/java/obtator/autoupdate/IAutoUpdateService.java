package obtator.autoupdate;

/** Checks for and applies updates of the application, and restarts it. */
public interface IAutoUpdateService
{
    PreferredChannel getPreferredChannel();

    boolean isNightlyChannelEnabled();

    void restartJvm(PreferredChannel channel);

    void restartJvm(PreferredChannel channel, boolean skipUpdateCheck);

    void restartJvm(String obfuscatedLoginName);

    void restartJvm(String obfuscatedLoginName, boolean skipUpdateCheck);

    void checkForUpdate() throws UpdateFailedException;

    boolean areInstalledLaunchersRunning();
}
