/*
 * Declares the login handler contract, built on SecureContext. Callers feed it a request,
 * credentials, user and token, and drive the steps with start, login, retry, skip, run and stop.
 * The handler receives per-step callbacks for prompts, errors, failures, success, retry, cancel
 * and progress. It also answers questions about the account, the connection, the connect request
 * and the status shown to the user. Only the two-argument onError has a body; it fills in an error
 * code.
 */
package obtator.jauthentication;

import java.util.Date;

import obtator.iserver.ServerInfo;
import obtator.jclient.login.LoginCredentials;

/**
 * Extends SecureContext, so every handler also supplies crypt contexts, cipher status, readiness,
 * the read-only launch controller and an AuthState.
 */
public interface AuthHandler extends SecureContext {
   public abstract void setRequest(AuthRequest request);
   public abstract void submit(final int i, final AuthRequest request, final String s, final Date date, AuthCompletion completion, boolean b);
   public abstract void start();
   public abstract void setState(int state);
   public abstract void login(int step, AuthCompletion completion);
   public abstract void retry(int step, AuthCompletion completion);
   public abstract void run(Runnable runnable, AuthCompletion completion);
   public abstract void skip(final int i, AuthCompletion completion);
   public abstract void setUser(String user);
   public abstract void setToken(String token);
   public abstract boolean isBusy();
   public abstract void setLogin(LoginCredentials login);    
   public abstract AuthListener getListener();
   public abstract void onStateChanged(int state);
   public abstract void onPrompt(int step, TaggedLabel label);
   public abstract void onPrompt(int step, TaggedLabel label, AuthOption option);
   public abstract void onError(int step, String msg, int errorCode);
   public abstract void onFailure(int step, String errData);
   public abstract void onSuccess(int step);
   public abstract void onMessage(int step, String textMsg);
   public abstract void reset();
   public abstract void onRetry(int step);
   public abstract void onCancel(int step);
   public abstract void onComplete(int step);
   public abstract void onStep(int step);
   public abstract void onProgress(int pct);
   public abstract void stop();

   public abstract String getAccountName();
   public abstract boolean isReadOnly();
   public abstract boolean isFarm();
   public abstract boolean isDemo();
   public abstract boolean isLive();
   public abstract boolean isPaper();
   public abstract boolean isSoftToken();
   public abstract String getTokenSerial();
   public abstract Boolean getPreferredOption();
   public abstract String getUsername();
   public abstract String getLoginHost();
   public abstract boolean hasToken();
   public abstract boolean canRetry();
   public abstract boolean isConnected();
   public abstract boolean isAuthenticated();
   public abstract boolean isStarted();
   public abstract void setBusy(boolean busy);
   public abstract String getHost();
   public abstract void clear();
   public abstract boolean needsPrompt();
   public abstract boolean isWaiting();
   public abstract boolean isCancelled();
   public String getStatusText();
   public ServerInfo getServerInfo();

   // Connect request contents (ConnectRequest).
   public HardwareDetails getHardwareDetails();
   public String getClientName();
   public boolean isSecure();
   public boolean hasOptions();
   public boolean isMobile();
   public String getHardwareInfo();
   public boolean hasTst();
   public boolean hasIserver();
   public String getApiName();
   public String getVersionName();
   public boolean isSecureProtocol();
   public String getSecurityInfo();

   // Login progress and outcome shown to the user.
   public void setTradingMode(String tradingMode);
   public void confirm(Runnable login, AuthCompletion completion);
   public void onAuthenticationFailed(int connectionId);
   public void setRemainingSeconds(int seconds);
   public String describe();
   public void updateStatus();
   public void onCancelled();
   public void onFinished();
   public void showStep(int step);
   public void showProgress(int state);
   public void showFailure(int code, String msg);

   /**
    * Reports the message with error code 0, so implementations only need to handle the
    * three-argument form.
    */
   public default void onError(int step, String msg) {
      onError(step, msg, 0);
   }
}
