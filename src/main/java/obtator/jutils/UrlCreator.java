package obtator.jutils;

/**
 * Holder of the token that tells a download source whether its host is checked.
 */
public final class UrlCreator {
    private UrlCreator() {
    }

    public enum CheckHbSitesToken {
        CHECK_HB_SITES,
        DO_NOT_CHECK_HB_SITES
    }
}
