/*
 * Callback interface for parsed NS text messages: NsMessageParser.dispatch calls one method for
 * each known type code and onUnknown for any other code. The dispatcher itself never calls
 * getVersion.
 */
package obtator.jauthentication;

// Receives the NS text messages that NsMessageParser reads, one method per message type.
public interface MessageHandler {
    int getVersion();

    /**
     * Receives messages whose type matches none of the listed codes, after the parser has logged a
     * warning with the raw code.
     */
    void onUnknown(SecureMessage msg);

    void onTestRequest(SecureMessage msg);

    void onSecureMessage(SecureMessage msg);

    void onSecureConnectionStart(SecureMessage msg);

    void onSecureError(SecureMessage msg);

    void onRedirect(SecureMessage msg);

    void onMiscUrlResponse(SecureMessage msg);

    void onFixStart(SecureMessage msg);

    void onErrorResponse(SecureMessage msg);

    void onDemoUserResponse(SecureMessage msg);

    void onConnectResponse(SecureMessage msg);

    void onBackupHost(SecureMessage msg);

    void onAuthStart(SecureMessage msg);
}
