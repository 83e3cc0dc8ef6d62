/*
 * Handles secure-channel messages that arrive while an EncryptingConnection sets up encryption,
 * and reports the outcome through three callbacks: onInitialized, onFailed and onContinue. A
 * secure connection start message is authenticated with the connection's cipher factory; on
 * success, read and write ciphers are built and installed on the connection. A secure error either
 * continues or fails depending on its body, and an error response is logged and fails. The other
 * message types are only logged as unexpected, and the cipher getters read straight from the
 * connection.
 */
package obtator.jauthentication;

import obtator.jauthentication.crypt.AuthResult;
import obtator.jauthentication.crypt.CipherFactory;
import obtator.jauthentication.crypt.CipherWrapper;
import obtator.jutils.Log2;

class SecureMessageHandler implements SecureMessageListener {

   final EncryptingConnection connection;
   /**
    * Callbacks chosen by the creator; each message handled here runs at most one of them.
    */
   final Runnable             onInitialized;
   final Runnable             onFailed;
   final Runnable             onContinue;

   SecureMessageHandler(EncryptingConnection connection,
         Runnable onInitialized,Runnable onFailed, Runnable onContinue) {
      this.connection = connection;
      this.onInitialized = onInitialized;
      this.onFailed  = onFailed;
      this.onContinue = onContinue;
   }

   @Override
   public int getVersion() {
      return connection.getProtocolVersion();
   }

   @Override
   public void onUnknown(SecureMessage msg) {
      Log2.error("Unknown message in:" + msg);
   }

   @Override
   public void onTestRequest(SecureMessage msg) {
      Log2.info("Received NS_TEST_REQUEST");
   }

   @Override
   public void onSecureMessage(SecureMessage msg) {
      Log2.error("Received NS_SECURE_MESSAGE in unexpected context:" + msg);
   }

   @Override
   public void onSecureConnectionStart(SecureMessage msg) {
      int[] flags = Flags.getFlags();
      if (flags == null) {
         // A negative index skips straight to the parse-error log and onFailed.
         if (msg.getIndex() >= 0) {
            // Integer.parseInt throws NumberFormatException on a non-numeric type code, before any
            // callback runs.
            EncryptingConnection.setLastStatusOf(connection,
                  Integer.parseInt(msg.getTypeCode()));
            // The payload is the text after the prefix; e.g. index 4 and a 6-character prefix take
            // the text from position 10 on.
            String str = msg.getText().substring(
                  msg.getIndex() + msg.getPrefix().length());
            AuthResult result = EncryptingConnection.cipherFactoryOf(connection)
                  .authenticate(str);

            initDone: {
               if (flags == null) {
                  if (result.isSuccess()) {
                     // Both ciphers come from the same cipher factory; the read cipher is created
                     // with true and the write cipher with false.
                     EncryptingConnection.assignReadCipher(connection, CipherFactory
                           .createStream(EncryptingConnection.cipherFactoryOf(connection), true));
                     EncryptingConnection.assignWriteCipher(connection, CipherFactory
                           .createStream(EncryptingConnection.cipherFactoryOf(connection), false));

                     boolean valid = EncryptingConnection.readCipherOf(connection).isValid();
                     checked: {
                        if (flags == null) {
                           if (!valid) {
                              Log2.info("Decryptor or Encryptor is not valid");
                              EncryptingConnection.setOutputEnabledOf(connection, false);
                              break checked;
                           }
                           valid = EncryptingConnection.writeCipherOf(connection).isValid();
                        }
                        if (flags == null) {
                           if (!valid) {
                              Log2.info("Decryptor or Encryptor is not valid");
                           }
                           EncryptingConnection.setOutputEnabledOf(connection, false);
                        }
                     }
                     onInitialized.run();
                     if (flags == null) {
                        break initDone;
                     }
                  }
                  Log2.error("Cannot init CipherContext for:" + msg);
               }
               onFailed.run();
            }
            // Returning here keeps a handled message from also reaching the parse-error log and
            // the final onFailed.
            if (flags == null) {
               return;
            }
         }
         Log2.error("Cannot parse NS_SECURE_CONNECTION_START for:" + msg);
      }
      onFailed.run();
   }

   @Override
   public void onSecureError(SecureMessage msg) {
      String text = msg.getBody().getValue();
      int[] flags = Flags.getFlags();
      // Only a body value of exactly "1" lets the connection continue; anything else, including
      // null, runs onFailed.
      boolean okToProceed = "1".equals(msg.getBody().getValue());
      Log2.info("NS_SECURE_ERROR: " + text + "; okToProceed: " + okToProceed);
      if (flags == null) {
         if (!okToProceed) {
            onFailed.run();
            return;
         }
         onContinue.run();
      }
      if (flags == null) {
         return;
      }
      onFailed.run();
   }

   @Override
   public void onRedirect(SecureMessage msg) {
      Log2.error("Received NS_REDIRECT in unexpected context:" + msg);
   }

   @Override
   public void onMiscUrlResponse(SecureMessage msg) {
      Log2.error("Received NS_MISC_URL_RESPONSE in unexpected context:" + msg);
   }

   @Override
   public void onFixStart(SecureMessage msg) {
      Log2.error("Received NS_FIX_START in unexpected context:" + msg);
   }

   @Override
   public void onErrorResponse(SecureMessage msg) {
      // Integer.parseInt throws NumberFormatException on a non-numeric body, and onFailed is then
      // not run.
      int err_code = Integer.parseInt(msg.getBody().getValue());
      String err_msg = msg.getBody().getValue();

      Log2.info("Received NS_ERROR_RESPONSE type=" + err_code + "  msg="
            + err_msg);
      onFailed.run();
   }

   @Override
   public void onDemoUserResponse(SecureMessage msg) {
      Log2.error("Received NS_DEMO_USER_RESPONSE in unexpected context:" + msg);
   }

   @Override
   public void onConnectResponse(SecureMessage msg) {
      Log2.error("Received NS_CONNECT_RESPONSE");
   }

   @Override
   public void onBackupHost(SecureMessage msg) {
      Log2.error("Received NS_BACKUP_HOST in unexpected context:" + msg);
   }

   @Override
   public void onAuthStart(SecureMessage msg) {
      Log2.error("Received NS_AUTH_START in unexpected context:" + msg);
   }

   @Override
   public void close() {
   }

   @Override
   public CipherWrapper getReadCipher() {
      return EncryptingConnection.readCipherOf(connection);
   }

   @Override
   public CipherWrapper getWriteCipher() {
      return EncryptingConnection.writeCipherOf(connection);
   }

}
