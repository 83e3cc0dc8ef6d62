package obtator.jclient.login;

import obtator.jconnection.Peer;

/** Who logs in where, as far as the region choice needs it. */
public interface LoginInfo {
    Peer getPeer();

    boolean isInternal();

    boolean hasInternalAccess();
}
