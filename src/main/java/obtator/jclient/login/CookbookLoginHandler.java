package obtator.jclient.login;

import obtator.trader.common.url.WebRegionMgr;

/** Takes the cookbook mode and cookbook that the server or the user choose. */
public interface CookbookLoginHandler {
    void setCookbookMode(WebRegionMgr.CookbookMode mode);

    String getConfirmedCookbook();

    void setCookbook(String cookbook);
}
