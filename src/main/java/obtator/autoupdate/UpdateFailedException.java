package obtator.autoupdate;

/** The update check or download failed. */
public class UpdateFailedException extends Exception
{
    public UpdateFailedException(final String message) {
        super(message);
    }
}
