package obtator.autoupdate;

/** Other installed launchers are running, so no update can be applied. */
public class InstalledLaunchersRunningException extends Exception
{
    public InstalledLaunchersRunningException(final String message) {
        super(message);
    }
}
