package obtator.jauthentication;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.i18n.I18n;
import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jclient.login.LoginCredentials;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.jconnection.Connection;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.InputQueue;
import obtator.jconnection.StreamConnection;
import obtator.trader.common.tag.Tags;

/**
 * The login of one connection (installed with ConnectionHandler.setAuthenticator(AuthConstants::start)).
 * Every frame both ways is "#%#%", a 4-byte big-endian payload length, the payload. A payload
 * that starts with an ASCII digit is an NS text message ("version;type;fields;"), any other is
 * binary: an auth packet (class id 1690..1693) or an XYZ message (BaseMessage).
 * Order: client RsaKeyMessage 532 -> server NS_SECURE_ERROR 512 "1" (go on unencrypted) or
 * NS_SECURE_CONNECTION_START 510; client ConnectRequest 521 -> server NS_CONNECT_RESPONSE 501
 * (field 0: days until the password expires, 0 none) and NS_AUTH_START 502 (protocol version;
 * auth params, see AuthenticationBase); then the packet or XYZ exchange. NS_ERROR_RESPONSE 504
 * (code;text) ends the login: 1 failed, 2 password expired, 3 locked out, 4 SSL needed.
 */
public class AuthConstants implements AuthContext, MessageHandler {
    private static final Logger logger = LogManager.getLogger("CCP");

    // "#%#%" marker + 4-byte big-endian payload length in front of every frame.
    public static final int HEADER_SIZE = 8;

    // Separates the parts of the NS_SECURE_CONNECTION_START text (same as the NS field separator).
    public static final String MESSAGE_SEPARATOR = String.valueOf(NsMessage.FIELD_SEPARATOR);

    public static final int ERROR_LOGIN_FAILED = 1;
    public static final int ERROR_PASSWORD_EXPIRED = 2;
    public static final int ERROR_LOCKOUT = 3;
    public static final int ERROR_NEED_SSL = 4;

    private static final int RESPONSE_TIMEOUT_SECONDS = 60;

    private final Connection connection;
    private final ConnectionHandler handler;
    private final LoginCredentials credentials;
    private final LoginAuthHandler authHandler;
    private final ProtocolAuthenticationHandler auth;
    private final AuthTimeoutMonitor2 timer;
    private final ResponseTimeoutMonitor responseMonitor;
    private final NsMessageParser parser = new NsMessageParser(false);
    private final InputQueue input = new InputQueue();
    // The login stream under the secure layer, which sets up the ciphers and then hands over.
    private final StreamConnection loginStream;
    private final EncryptingConnection secure;
    private volatile boolean authStarted;
    private volatile boolean failed;
    private volatile boolean done;

    public AuthConstants(ConnectionHandler handler, Connection connection) {
        this.connection = connection;
        this.handler = handler;
        this.credentials = handler.getCredentials();
        this.authHandler = new LoginAuthHandler(this, credentials);
        this.auth = new ProtocolAuthenticationHandler(this, AuthenticationType.IBG);
        this.timer = new AuthTimeoutMonitor2(authHandler);
        this.responseMonitor = new ResponseTimeoutMonitor(this, RESPONSE_TIMEOUT_SECONDS, "AuthResponseMonitor");
        this.loginStream = new StreamConnection(connection, "Login", input, input) {
            @Override
            public void processInput() {
                readFrame();
            }
        };
        loginStream.setProtocolVersion(NsMessage.DEFAULT_VERSION);
        this.secure = new EncryptingConnection(loginStream, input, false, this::onSecureDone, this::onSecureFailed,
                this::onSecureDone, false);
    }

    // Starts the login on a freshly opened connection.
    public static void start(ConnectionHandler handler, Connection connection) {
        AuthConstants session = new AuthConstants(handler, connection);
        connection.setAuthHandler(session.authHandler);
        connection.setReceiver(session::onData);
        session.timer.setListener(session::onNoResponseTimeout);
        session.timer.setTimeout(RESPONSE_TIMEOUT_SECONDS * 1000L);
        session.responseMonitor.setDaemon(true);
        session.responseMonitor.start();
        try {
            session.sendNs(new RsaKeyMessage(NsMessage.DEFAULT_VERSION, NsMessage.DEFAULT_VERSION, 0, false, session.secure.getCipherFactory()));
        } catch (Exception e) {
            session.fail(ERROR_LOGIN_FAILED, I18n.getString("Login_failed") + ": " + e);
        }
    }

    static Connection getConnection(AuthConstants session) {
        return session.connection;
    }

    static LoginCredentials getCredentials(AuthConstants session) {
        return session.credentials;
    }

    // CCP trace line; incoming tells the direction.
    public static void log(String text, String tag, boolean incoming) {
        logger.debug("[{}] {} {}", tag, incoming ? "<-" : "->", text);
    }

    public static void logEvent(String event, String tag, boolean incoming) {
        logger.info("[{}] event {}", tag, event);
    }

    public int getConnectionId() {
        return connection.getSessionId();
    }

    // No answer from the server within the response timeout.
    public void onNoResponseTimeout() {
        if (!done) {
            fail(ERROR_LOGIN_FAILED, I18n.format("Login_failed_no_response_from", connection.getDisplayName()));
        }
    }

    // Bytes read from the socket during the login; the streams take whole frames off the queue.
    synchronized void onData(Integer sessionId, byte[] data) {
        responseMonitor.setLastResponseTime(0);
        input.append(data, data.length);
        for (int left = -1; !done && input.available() != left;) {
            left = input.available();
            secure.processInput();
        }
    }

    // One whole frame off the queue, once the secure layer has handed over.
    private void readFrame() {
        byte[] image = input.peekBytes();
        int total = image.length < HEADER_SIZE ? Integer.MAX_VALUE : parser.frameLength(image);
        if (image.length >= total) {
            input.consume(total);
            onFrame(Arrays.copyOf(image, total));
        }
    }

    private void onFrame(byte[] frame) {
        boolean text = frame.length > HEADER_SIZE && frame[HEADER_SIZE] >= '0' && frame[HEADER_SIZE] <= '9';
        try {
            if (text) {
                byte[] payload = new byte[frame.length - HEADER_SIZE];
                System.arraycopy(frame, HEADER_SIZE, payload, 0, payload.length);
                if (secure.getReadCipher() != null && secure.getReadCipher().isValid()) {
                    payload = secure.getReadCipher().encrypt(payload);
                }
                SecureMessage msg = new SecureMessage(new String(payload, StandardCharsets.ISO_8859_1));
                log(msg.getText(), "NS", true);
                NsMessageParser.dispatch(msg, this);
            } else if (authStarted) {
                auth.onXyzPacket(getConnectionId(), frame, frame.length);
            } else {
                logger.warn("Unexpected auth packet before NS_AUTH_START");
                fail(ERROR_LOGIN_FAILED, I18n.getString("Login_failed"));
            }
        } catch (Exception e) {
            logger.catching(e);
            fail(ERROR_LOGIN_FAILED, I18n.getString("Login_failed") + ": " + e.getMessage());
        }
    }

    void sendNs(NsMessage msg) throws Exception {
        log(msg.toWireString(), "NS", false);
        send(NsMessageParser.toFrame(msg, secure.getWriteCipher()));
    }

    // SecureMessageHandler: NS_SECURE_CONNECTION_START set the ciphers up, or NS_SECURE_ERROR "1"
    // lets the client carry on without encryption; the login stream reads from here on.
    private void onSecureDone() {
        secure.setEnabled(false);
        try {
            sendConnectRequest();
        } catch (Exception e) {
            fail(ERROR_LOGIN_FAILED, I18n.getString("Login_failed") + ": " + e);
        }
    }

    private void onSecureFailed() {
        fail(ERROR_LOGIN_FAILED, Tags.unableToEstablishSecureConnection.getText());
    }

    void sendConnectRequest() throws Exception {
        VersionRangeFormatter range = new VersionRangeFormatter(NsMessage.MIN_VERSION, NsMessage.MAX_VERSION, getTokenType(), null, false);
        sendNs(new ConnectRequest(NsMessage.DEFAULT_VERSION, NsMessage.DEFAULT_VERSION, credentials.getUserName(),
                false, false, range, false, false, authHandler, false, null));
    }

    private void onAuthStart0(SecureMessage msg) {
        authStarted = true;
        timer.start();
        auth.processAuthStart(getConnectionId(), msg.getField(0), msg.getField(1) == null ? "0" : msg.getField(1), timer);
    }

    // NS_ERROR_RESPONSE: code;text
    private void onErrorResponse0(SecureMessage msg) {
        int code = AuthenticationBase.parseInt(msg.getField(0));
        String text = msg.getField(1);
        switch (code) {
        case ERROR_PASSWORD_EXPIRED:
            PasswordNoticeFrame.showAsync(DialogUtils.findActiveWindow());
            fail(code, text == null ? I18n.getString("Login_failed") : text);
            break;
        case ERROR_LOCKOUT:
            end();
            // onLockout shows the lockout notice itself; its OK gives the login form back
            javax.swing.SwingUtilities.invokeLater(handler::onLockout);
            connection.disconnect(getConnectionId(), DisconnectReason.DISCONNECT_BY_DESIGN, "locked out");
            break;
        case ERROR_NEED_SSL:
            end();
            handler.onNeedSsl(code);
            break;
        default:
            fail(code, text == null || text.isEmpty() ? I18n.getString("Login_failed") : text);
        }
    }

    void onPasswordExpiry(long daysLeft) {
        if (daysLeft > 0) {
            PasswordNoticeFrame.showLater(daysLeft, DialogUtils.findActiveWindow());
        }
    }

    private void end() {
        done = true;
        timer.stop();
        responseMonitor.interrupt();
    }

    // The login failed: the user sees why and the connection closes.
    void fail(int code, String message) {
        if (done) {
            return;
        }
        failed = true;
        end();
        logger.info("Login failed: {} {}", code, message);
        handler.showError(message, code, MessageStyle.ERROR, 0);
        connection.disconnect(getConnectionId(), DisconnectReason.DISCONNECT_BY_DESIGN, message);
    }

    void markFailed() {
        failed = true;
    }

    // The user cancelled the login: no message, the connection closes and the saved second factor goes.
    void cancel() {
        if (!done) {
            end();
            new DisconnectTask(this).run();
        }
    }

    @Override
    public void onAuthenticationCompleted() {
        if (done) {
            return;
        }
        if (failed) {
            // the specific reason (showFailure) follows on this thread; the generic text only if none
            // came a moment later (an invokeLater could run first and hide the reason)
            javax.swing.Timer fallback = new javax.swing.Timer(300, e -> fail(ERROR_LOGIN_FAILED, I18n.getString("Login_failed")));
            fallback.setRepeats(false);
            fallback.start();
            return;
        }
        end();
        ReadOnlyLaunchController readOnly = authHandler.getReadOnlyController();
        if (readOnly.getLoggingIn()) {
            // the read-only login passed: the session is read-only, its listeners are told
            readOnly.stopLoggingIn();
            readOnly.setReadOnly(true);
            readOnly.setReady(true);
        }
        logEvent("LOGIN_COMPLETED", "CCP", true);
        // on the reader thread, so the stream is FIX before the next bytes are read
        new ConnectionUpdateTask(this).run();
        handler.completeLogin(getConnectionId());
    }

    @Override
    public TokenType getTokenType() {
        // a restarted launcher's session token is announced in the connect request by its type
        if (credentials.getLoginSettings() != null) {
            return credentials.getLoginSettings().getType();
        }
        return credentials.hasToken() ? TokenType.SOFT : TokenType.PWD;
    }

    @Override
    public AuthHandler getAuthHandler() {
        return authHandler;
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void requestMiscUrls() {
        logger.info("Misc URLs are not served by the login server");
    }

    @Override
    public boolean isCcpLoggingEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public LoginCredentials getCredentials() {
        return credentials;
    }

    @Override
    public boolean isSilentLogin() {
        return false;
    }

    @Override
    public boolean isReconnecting() {
        return handler.isReconnecting();
    }

    @Override
    public AuthCompletion getLoginSettings() {
        return timer;
    }

    @Override
    public void send(byte[] frame) throws Exception {
        responseMonitor.setLastResponseTime(System.currentTimeMillis());
        connection.send(frame);
    }

    // --- NS messages of the login
    @Override
    public int getVersion() {
        return NsMessage.DEFAULT_VERSION;
    }

    @Override
    public void onUnknown(SecureMessage msg) {
        logger.warn("Unknown NS message: {}", msg);
    }

    @Override
    public void onTestRequest(SecureMessage msg) {
        logger.info("NS_TEST_REQUEST during login");
    }

    @Override
    public void onSecureMessage(SecureMessage msg) {
        logger.warn("NS_SECURE_MESSAGE in unexpected context: {}", msg);
    }

    // The secure setup is SecureMessageHandler's; later ones are out of place.
    @Override
    public void onSecureConnectionStart(SecureMessage msg) {
        logger.warn("NS_SECURE_CONNECTION_START in unexpected context: {}", msg);
    }

    @Override
    public void onSecureError(SecureMessage msg) {
        logger.warn("NS_SECURE_ERROR in unexpected context: {}", msg);
    }

    @Override
    public void onRedirect(SecureMessage msg) {
        fail(ERROR_LOGIN_FAILED, I18n.format("Redirect_not_supported", msg.getField(0)));
    }

    @Override
    public void onMiscUrlResponse(SecureMessage msg) {
        logger.info("NS_MISC_URL_RESPONSE ignored during login");
    }

    @Override
    public void onFixStart(SecureMessage msg) {
        logger.info("NS_FIX_START");
    }

    @Override
    public void onDemoUserResponse(SecureMessage msg) {
        logger.info("NS_DEMO_USER_RESPONSE: {}", msg.getField(0));
    }

    @Override
    public void onConnectResponse(SecureMessage msg) {
        onPasswordExpiry(AuthenticationBase.parseInt(msg.getField(0)));
    }

    @Override
    public void onBackupHost(SecureMessage msg) {
        logger.info("NS_BACKUP_HOST: {}", msg.getField(0));
    }

    @Override
    public void onErrorResponse(SecureMessage msg) {
        onErrorResponse0(msg);
    }

    @Override
    public void onAuthStart(SecureMessage msg) {
        onAuthStart0(msg);
    }
}
