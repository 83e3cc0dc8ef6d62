/*
 * Gives the authentication code the crypt context for a protocol version and read-only flag, the
 * cipher status, readiness, the read-only launch controller and the AuthState.
 */
package obtator.jauthentication;

import obtator.jauthentication.crypt.CipherStatus;
import obtator.jauthentication.crypt.CryptContext;
import obtator.jclient.readonly.ReadOnlyLaunchController;

public interface SecureContext {
   public CryptContext getCryptContext(int version, final boolean readOnly);
   public CipherStatus getCipherStatus();
   public boolean isReady();
   public ReadOnlyLaunchController getReadOnlyController();
   public AuthState getAuthState();
}
