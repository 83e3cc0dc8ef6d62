package obtator.i18n;

/** Sets up the language bundle loader at start. */
public class I18nSetup
{
    public static void init() {
        I18n.init();
    }
}
