/*
 * Exposes the progress of an authentication run and accepts what arrives for it: connection
 * events, keyed data buffers, errors and the credentials. It also answers the account and token
 * questions that AuthHandler declares under the same names, and it can be given the
 * AuthenticationProtocol of a read-only login.
 */
package obtator.jauthentication;

import obtator.jclient.login.LoginCredentials;

public interface AuthState {
   boolean isConnecting();
   boolean isAuthInProgress();
   TokenType getTokenType();
   TokenMonitor getTokenMonitor();
   boolean isReadyToSend();
   void onConnected();
   void onError(int authState, String message);
   boolean handleData(int key, byte[] data);
   void onError(int status, String value, int errorCode);
   void setLogin(LoginCredentials login);
   AuthListener getListener();

   public boolean isReadOnly();
   public boolean isFarm();
   public boolean isDemo();
   public boolean isPaper();
   public boolean isSoftToken();
   public String getTokenSerial();
   public Boolean getPreferredOption();

   // The protocol of a read-only login started from a prompt.
   void setProtocol(AuthenticationProtocol protocol);

   boolean isIdle();

   boolean hasPendingLogin();
}
