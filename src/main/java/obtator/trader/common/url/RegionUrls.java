package obtator.trader.common.url;

import obtator.jclient.login.LaunchOptions;
import obtator.jclient.login.LoginInfo;
import obtator.jutils.Log2;

/** Sets the region at start from the ini file, the "region" argument or the login server. */
public final class RegionUrls {
    private static final RegionUrls INSTANCE = new RegionUrls();

    private RegionUrls() {
    }

    public static RegionUrls getInstance() {
        return INSTANCE;
    }

    public void applyRegion(LaunchOptions options, String region) {
        if (options instanceof LoginInfo) {
            MiscUrls.getInstance().resolveRegion((LoginInfo) options, region);
        } else {
            Log2.warning("No login to choose a region for: " + options);
        }
    }
}
