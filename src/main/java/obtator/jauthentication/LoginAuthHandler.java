/*
 * Client side of one login's authentication. It answers the protocol's questions about the connect
 * request, records step, busy, cancel and status values for later queries, and passes failures and
 * cancels on to the owning AuthConstants session. Host, SSL and cipher answers come from
 * AuthConstants.getConnection(session). Account, token serial and authenticated state come from
 * the protocol once setProtocol has run, and are null or false before that. Step and progress
 * callbacks also queue a welcome screen refresh on the Swing event thread.
 */
package obtator.jauthentication;

import java.util.Date;

import javax.swing.SwingUtilities;

import jclient.ClientInfo;
import obtator.feature.welcome.WelcomeManager;
import obtator.i18n.I18n;
import obtator.iserver.ServerInfo;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.login.LoginCredentials;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.jconnection.ConnectionSession;
import obtator.jconnection.ConnectionSessions;
import obtator.jutils.Log2;

/**
 * The AuthHandler of a login connection: connect request contents, and the outcome of each step
 * passed on to its AuthConstants session, which tells the login window.
 */
public class LoginAuthHandler extends AbstractCipherSource implements AuthState {
    /**
     * The owning session: every failure and cancel path ends in one of its calls, and it answers
     * the connection, token type and incoming-data questions.
     */
    private final AuthConstants session;
    /**
     * Created with the handler and never replaced. setProtocol starts a read-only login on it, and
     * isReadOnly, isIdle and hasPendingLogin read it.
     */
    private final ReadOnlyLaunchController readOnlyController = new ReadOnlyLaunchController();
    /**
     * Replaced by setLogin. It must be non-null for setUser, setToken, getUsername, isDemo,
     * isPaper and hasToken, which call it directly.
     */
    private LoginCredentials login;
    private AuthRequest request;
    /**
     * Set only by setProtocol and dropped by clear. While it is null, getAccountName and
     * getTokenSerial return null, isAuthenticated is false and needsPrompt is true.
     */
    private AuthenticationProtocol protocol;
    /**
     * These fields are volatile, so a query from another thread sees the latest value written by
     * the callbacks.
     */
    private volatile boolean busy;
    private volatile boolean cancelled;
    /**
     * The last step or state number reported. Several callbacks overwrite it, so it holds
     * whichever arrived last; reset sets it back to 0.
     */
    private volatile int state;
    /**
     * Set only by setRemainingSeconds. isWaiting is true only while busy and this value is above
     * zero.
     */
    private volatile int remainingSeconds;
    private volatile String statusText;
    private volatile String tradingMode;

    LoginAuthHandler(AuthConstants session, LoginCredentials login) {
        this.session = session;
        this.login = login;
    }


    public String getTradingMode() {
        return tradingMode;
    }

    // --- outcome of the steps
    @Override
    public void onError(int step, String msg, int errorCode) {
        // An error code of 0 means none was given and is replaced by the generic login failure
        // code. Any other code passes through with the message.
        session.fail(errorCode == 0 ? AuthConstants.ERROR_LOGIN_FAILED : errorCode, msg);
    }

    @Override
    public void onAuthenticationFailed(int connectionId) {
        session.fail(AuthConstants.ERROR_LOGIN_FAILED, I18n.getString("Login_failed"));
    }

    @Override
    public void showFailure(int code, String msg) {
        // A null or empty message falls back to the localized login failure text. The code
        // argument is not passed on: this path always reports ERROR_LOGIN_FAILED.
        session.fail(AuthConstants.ERROR_LOGIN_FAILED, msg == null || msg.isEmpty() ? I18n.getString("Login_failed") : msg);
    }

    @Override
    public void onFinished() {
        session.markFailed();
    }

    @Override
    public void onCancelled() {
        // The flag is set before the session is told, so canRetry and isCancelled already reflect
        // the cancel while the session reacts. start and reset clear it again.
        cancelled = true;
        session.cancel();
    }

    @Override
    public void onFailure(int step, String errData) {
        showFailure(step, errData);
    }

    @Override
    public void onCancel(int step) {
        onCancelled();
    }

    @Override
    public void onError(int authState, String message) {
        // Reports with code 0, which the three-argument form turns into the generic failure code.
        onError(authState, message, 0);
    }

    @Override
    public void setTradingMode(String tradingMode) {
        Log2.info("Trading mode from the login server: " + tradingMode);
        this.tradingMode = tradingMode;
    }

    // The login kind needs no confirmation here: it runs at once.
    @Override
    public void confirm(Runnable login, AuthCompletion completion) {
        // Runs the login at once on the calling thread and leaves the completion untouched.
        login.run();
    }

    @Override
    public void setRemainingSeconds(int seconds) {
        remainingSeconds = seconds;
    }

    @Override
    public String describe() {
        return AuthConstants.getConnection(session).getDisplayName();
    }

    @Override
    public void updateStatus() {
        Log2.info("Authentication status: step " + state);
    }

    @Override
    public void showStep(int step) {
        onStep(step);
    }

    @Override
    public void showProgress(int state) {
        onProgress(state);
    }

    @Override
    public void onStateChanged(int state) {
        this.state = state;
    }

    @Override
    public void onPrompt(int step, TaggedLabel label) {
        statusText = label == null ? null : label.toString();
    }

    @Override
    public void onPrompt(int step, TaggedLabel label, AuthOption option) {
        onPrompt(step, label);
    }

    @Override
    public void onSuccess(int step) {
        state = step;
    }

    @Override
    public void onMessage(int step, String textMsg) {
        statusText = textMsg;
    }

    @Override
    public void onRetry(int step) {
        state = step;
    }

    @Override
    public void onComplete(int step) {
        state = step;
    }

    @Override
    public void onStep(int step) {
        state = step;
        Log2.info("Authentication step " + step);
        // WelcomeManager.update is queued with invokeLater so the welcome screen is refreshed on
        // the Swing event thread, whatever thread reports the step.
        SwingUtilities.invokeLater(WelcomeManager::update);
    }

    @Override
    public void onProgress(int pct) {
        Log2.info("Authentication progress " + pct);
        SwingUtilities.invokeLater(WelcomeManager::update);
    }

    // --- state
    @Override
    public void setRequest(AuthRequest request) {
        this.request = request;
    }

    @Override
    public void submit(int i, AuthRequest request, String s, Date date, AuthCompletion completion, boolean b) {
        // Keeps the request and starts the completion; the other arguments play no part here.
        this.request = request;
        completion.start();
    }

    @Override
    public void start() {
        // Starting clears any earlier cancel, so canRetry is true again for the new attempt.
        busy = true;
        cancelled = false;
    }

    @Override
    public void stop() {
        busy = false;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void login(int step, AuthCompletion completion) {
        // login starts the completion and retry resets it; both record the step first.
        state = step;
        completion.start();
    }

    @Override
    public void retry(int step, AuthCompletion completion) {
        state = step;
        completion.reset();
    }

    @Override
    public void run(Runnable runnable, AuthCompletion completion) {
        runnable.run();
    }

    @Override
    public void skip(int i, AuthCompletion completion) {
        // Completes at once without touching the step or flags.
        completion.complete();
    }

    @Override
    public void setUser(String user) {
        login.setUserName(user);
    }

    @Override
    public void setToken(String token) {
        Log2.info("Token set for " + login.getUserName());
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void setLogin(LoginCredentials login) {
        this.login = login;
    }

    @Override
    public AuthListener getListener() {
        // A timeout reported to the returned listener goes straight to the session's
        // onNoResponseTimeout.
        return session::onNoResponseTimeout;
    }

    @Override
    public void reset() {
        // reset keeps busy, request and protocol. clear also drops request and protocol, so the
        // protocol-backed queries return null or false again.
        state = 0;
        cancelled = false;
        statusText = null;
    }

    @Override
    public void clear() {
        reset();
        request = null;
        protocol = null;
    }

    @Override
    public String getAccountName() {
        return protocol == null ? null : protocol.getAccountName();
    }

    @Override
    public boolean isReadOnly() {
        // Read-only only when the controller both holds the read-only choice and is active.
        return readOnlyController.getReadOnly() && readOnlyController.isActive();
    }

    @Override
    public boolean isFarm() {
        return false;
    }

    @Override
    public boolean isDemo() {
        return login.isDemoUser();
    }

    @Override
    public boolean isLive() {
        // Live is the negation of paper, so exactly one of the two is true.
        return !isPaper();
    }

    @Override
    public boolean isPaper() {
        return LoginCredentials.isPaperSessionOf(login);
    }

    @Override
    public boolean isSoftToken() {
        return session.getTokenType() == TokenType.SOFT;
    }

    @Override
    public String getTokenSerial() {
        return protocol == null ? null : protocol.getTokenSerial();
    }

    @Override
    public Boolean getPreferredOption() {
        return null;
    }

    @Override
    public String getUsername() {
        return login.getUserName();
    }

    @Override
    public String getLoginHost() {
        return getHost();
    }

    @Override
    public boolean hasToken() {
        return login.hasToken();
    }

    @Override
    public boolean canRetry() {
        return !cancelled;
    }

    @Override
    public boolean isConnected() {
        return session.isConnected();
    }

    @Override
    public boolean isAuthenticated() {
        return protocol != null && protocol.isAuthenticated();
    }

    @Override
    public boolean isStarted() {
        return busy;
    }

    @Override
    public String getHost() {
        return AuthConstants.getConnection(session).getDisplayName();
    }

    @Override
    public boolean needsPrompt() {
        // With no protocol yet, a prompt is taken to be needed.
        return protocol == null || protocol.needsLoginPrompt();
    }

    @Override
    public boolean isWaiting() {
        return busy && remainingSeconds > 0;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public String getStatusText() {
        return statusText;
    }

    // --- connect request contents: what the program holds (hardware id, SSL, trading mode, version)
    @Override
    public ServerInfo getServerInfo() {
        // Among these connect request answers, only four carry data: the hardware id, the last SSL
        // use, the current session's paper mode and the client version. The rest return null or
        // false.
        return null;
    }

    @Override
    public HardwareDetails getHardwareDetails() {
        // A new HardwareDetails is built on each call around the id that
        // LoginLauncher.getOrCreateHwid returns.
        return new HardwareDetails(LoginLauncher.getOrCreateHwid());
    }

    @Override
    public String getClientName() {
        return null;
    }

    @Override
    public boolean isSecure() {
        return AuthConstants.getConnection(session).isLastSslUsed();
    }

    @Override
    public boolean hasOptions() {
        return false;
    }

    @Override
    public boolean isMobile() {
        // paper trading as chosen in the login window (the session's mode), asked of the server
        ConnectionSession current = ConnectionSessions.current();
        // With no current session, the answer is false.
        return current != null && current.isPaperTrading();
    }

    @Override
    public String getHardwareInfo() {
        return null;
    }

    @Override
    public boolean hasTst() {
        return false;
    }

    @Override
    public boolean hasIserver() {
        return false;
    }

    @Override
    public String getApiName() {
        return null;
    }

    @Override
    public String getVersionName() {
        return ClientInfo.getVersion();
    }

    @Override
    public boolean isSecureProtocol() {
        return false;
    }

    @Override
    public String getSecurityInfo() {
        return null;
    }

    // --- SecureContext
    @Override
    public CipherStatus getCipherStatus() {
        return AuthConstants.getConnection(session).getCipherStatus();
    }

    @Override
    public boolean isReady() {
        // isReady, isReadyToSend and the inverse isConnecting all follow the session's connection
        // state.
        return session.isConnected();
    }

    @Override
    public ReadOnlyLaunchController getReadOnlyController() {
        return readOnlyController;
    }

    @Override
    public AuthState getAuthState() {
        return this;
    }

    // --- AuthState
    @Override
    public boolean isConnecting() {
        return !session.isConnected();
    }

    @Override
    public boolean isAuthInProgress() {
        return busy;
    }

    @Override
    public TokenType getTokenType() {
        return session.getTokenType();
    }

    @Override
    public TokenMonitor getTokenMonitor() {
        return token -> Log2.info("Session token changed: " + token);
    }

    @Override
    public boolean isReadyToSend() {
        return session.isConnected();
    }

    @Override
    public void onConnected() {
        // A new connection starts the attempt: busy is set and any cancel is cleared.
        start();
    }

    @Override
    public boolean handleData(int key, byte[] data) {
        // Every data block goes to the session and is reported as consumed by returning true.
        session.onData(key, data);
        return true;
    }

    // Called as a read-only login starts: the controller marks it in progress (SOFT token -> read-only).
    @Override
    public void setProtocol(AuthenticationProtocol protocol) {
        // Replaces any earlier protocol, and each call starts a read-only login on the same
        // controller.
        this.protocol = protocol;
        readOnlyController.startReadOnlyLogin(protocol);
    }

    @Override
    public boolean isIdle() {
        // Idle means the controller is not logging in; the busy flag plays no part.
        return !readOnlyController.getLoggingIn();
    }

    @Override
    public boolean hasPendingLogin() {
        return readOnlyController.hasSession();
    }
}
