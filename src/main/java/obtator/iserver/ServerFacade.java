package obtator.iserver;

import java.math.BigInteger;

import obtator.trader.common.url.MiscUrls;

/**
 * What client code may ask of a hosting server: whether it is active, its URL table and the
 * session token it keeps while active.
 */
public interface ServerFacade {
    boolean isActive();

    MiscUrls getMiscUrls();

    BigInteger getSessionToken();

    void setSessionToken(BigInteger token);
}
