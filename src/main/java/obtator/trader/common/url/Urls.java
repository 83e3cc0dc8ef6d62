package obtator.trader.common.url;

/** Help pages the server's URL list may relocate, with their path on the region's website. */
public final class Urls {
    public static final MiscUrlLoader CHALLENGE_HELP = new MiscUrlLoader("challenge_help", "/en/general/challengeHelp.php");

    private Urls() {
    }
}
