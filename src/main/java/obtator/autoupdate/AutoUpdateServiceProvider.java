package obtator.autoupdate;

/** Hands out the update service of this installation. */
public final class AutoUpdateServiceProvider
{
    // no update server is bundled with the launcher, so the service only checks and exits
    private static final IAutoUpdateService SERVICE = new DummyAutoUpdateService();

    private AutoUpdateServiceProvider() {
    }

    public static IAutoUpdateService getService() {
        return SERVICE;
    }
}
