/*
 * Connection handler that ties the login process to the login window. It answers the connection
 * layer's questions, such as modes, paper trading, installer code and dialog parent, from the
 * window and the install settings. It reacts to connection events: errors and lockouts reset the
 * form and show messages on the event thread, a successful connection locks the form and may save
 * the settings directory, and disconnects are passed on to the session control. When a read-only
 * launch has a session, form calls go to that session instead of the host window. Static helpers
 * expose private methods and the control to the package.
 */
package obtator.jclient;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import obtator.autoupdate.InstallerType;
import obtator.feature.welcome.WelcomeManager;
import obtator.jauthentication.AuthHandler;
import obtator.jauthentication.MessageStyle;
import obtator.jauthentication.TaggedLabel;
import obtator.jclient.login.ConfigLocator;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginCredentials;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.jclient.readonly.ReadOnlyListener;
import obtator.jconnection.Connection;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.DisconnectEvent;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.HotBackupStrategy;
import obtator.jconnection.MessageFilter;
import obtator.jconnection.SessionControl;
import obtator.jconnection.WindowActivator;
import obtator.jsetting.JtsIniFile;
import obtator.jsetting.SettingsAccess;
import obtator.jtscomponents.ComponentUtils;
import obtator.jutils.Dialogs;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrlLoader;

public class LoginController extends ConnectionHandler implements ReadOnlyListener {
   /**
    * Login window this controller was created for; it answers the mode checks and is the form used
    * when no read-only session is ready.
    */
   private final LoginWindow host;

   public LoginController(LoginWindow host, LoginCredentials credentials) {
      super(credentials);
      this.host = host;
   }

   @Override
   public LoginContext getLoginContext() {
      return this.getLoginPanel().getContext();
   }

   @Override
   public boolean isPrimaryMode() {
      return this.host.isPrimaryModeChecked();
   }

   @Override
   public boolean isSecondaryMode() {
      return this.host.isSecondaryModeChecked();
   }

   @Override
   public boolean isPaperTrading() {
      return this.host.isPaperTrading();
   }

   @Override
   public HotBackupStrategy getHotBackupStrategy() {
      return HotBackupStrategy.ON;
   }

   @Override
   public long getMaxWaitMillis() {
      // Long.MAX_VALUE leaves the wait without a practical limit.
      return Long.MAX_VALUE;
   }

   @Override
   public boolean isClientApp() {
      return true;
   }

   @Override
   protected boolean isStandaloneLogin() {
      return true;
   }

   /**
    * Walks from the connection to the auth handler to the read-only launch controller, returning
    * null when the connection or auth handler is missing. A controller found without a handler
    * gets this controller registered as its handler, so later lookups leave it alone.
    */
   private ReadOnlyLaunchController getReadonlyControl() {
      int flag = ClientSession2.controlFlagOff();
      Connection connection = this.getConnection();
      if (flag == 0) {
         if (connection == null) {
            return null;
         }
         connection = this.getConnection();
      }

      AuthHandler authHandler = connection.getAuthHandler();
      if (flag == 0) {
         if (authHandler == null) {
            return null;
         }
         authHandler = this.getConnection().getAuthHandler();
      }

      ReadOnlyLaunchController control = authHandler.getReadOnlyController();
      if (flag != 0) {
         return control;
      }

      if (control.getHandler() == null) {
         control.setHandler(this);
      }

      return control;
   }

   /**
    * Picks the form to work on: the read-only session once isReadonlyReady holds, otherwise the
    * host window. Most form calls in this class go through here, so a ready read-only launch takes
    * over resets, progress and enabling.
    */
   private ClientSession getLoginPanel() {
      ClientSession panel = this.host;
      int flag = ClientSession2.controlFlagOn();
      if (flag != 0) {
         if (!this.isReadonlyReady()) {
            return panel;
         }
      }

      panel = this.getReadonlyControl().getSession();
      return panel;
   }

   /**
    * Ready means a read-only controller exists, reports read-only mode and already has a session.
    */
   private boolean isReadonlyReady() {
      int flag = ClientSession2.controlFlagOff();
      ReadOnlyLaunchController control = this.getReadonlyControl();
      if (flag == 0) {
         if (control == null) {
            return false;
         }
         control = this.getReadonlyControl();
      }

      boolean ready = control.getReadOnly();
      if (flag == 0) {
         if (!ready) {
            return false;
         }
         ready = this.getReadonlyControl().hasSession();
      }

      return ready;
   }

   @Override
   public String getInstallerCode() {
      int flag = ClientSession2.controlFlagOff();
      boolean matches = InstallerType.getInstance().isInstall4jUpdatable();
      if (flag == 0) {
         if (matches) {
            return "I";
         }
         matches = ConfigLocator.isConfigured();
      }

      if (flag == 0) {
         if (matches) {
            return "W";
         }
         matches = InstallerType.getInstance().isInstall4jStandalone();
      }

      if (matches && flag == 0) {
         return "S";
      }

      return "C";
   }

   @Override
   public void showError(String message, Integer code, MessageStyle style, int mode) {
      int flag = ClientSession2.controlFlagOn();
      // Ignorable messages leave the form fields as they are; any other error resets them.
      if (!MessageFilter.isIgnorable(message)) {
         this.getLoginPanel().resetFields();
      }

      Icon icon;
      if (flag != 0) {
         // A null style gives no icon.
         icon = style == null ? null : style.getIcon();
      } else {
         icon = style.getIcon();
      }

      this.showMessage(message, code, icon, mode);
   }

   /**
    * Fields are kept when the label text is ignorable or the label is enabled, and reset
    * otherwise. The message is shown with mode Integer.MAX_VALUE, which never takes the mode-1
    * path in showMessage.
    */
   @Override
   public void showLabelError(TaggedLabel label, Integer code, MessageStyle style) {
      int flag = ClientSession2.controlFlagOff();
      boolean keepFields = MessageFilter.isIgnorable(label.getLabel());
      checkFields: {
         if (flag == 0) {
            if (keepFields) {
               break checkFields;
            }
            keepFields = label.isEnabled();
         }

         if (!keepFields) {
            this.getLoginPanel().resetFields();
         }
      }

      String message = label.getLabel();
      Icon icon;
      if (flag == 0) {
         icon = style == null ? null : style.getIcon();
      } else {
         icon = style.getIcon();
      }

      this.showMessage(message, code, icon, Integer.MAX_VALUE);
   }

   /**
    * Closes the welcome screen, marks the controller busy and builds a LoginErrorRunnable. Mode 1
    * wraps it in a DownloadCheckRunnable that runs after MiscUrlLoader finishes loading. Any other
    * mode queues it directly on the event thread.
    */
   private void showMessage(String message, Integer code, Icon icon, int mode) {
      int flag = ClientSession2.controlFlagOff();
      WelcomeManager.closeWelcome();
      this.setBusy(true);
      LoginErrorRunnable task = new LoginErrorRunnable(this, message, code, icon);
      if (mode == 1) {
         MiscUrlLoader.runAfterLoad(new DownloadCheckRunnable(this, task));
         if (flag == 0) {
            return;
         }
      }

      Log2.runOnEdt(task);
   }

   /**
    * Returns the form to input: it brings the form's window forward, clears busy, enables input
    * and the form, and focuses the password field.
    */
   private void enableLoginPanel() {
      WindowActivator.activate(this.getLoginPanel().getFrameWindow());
      this.setBusy(false);
      this.getLoginPanel().setInputEnabled(true);
      this.getLoginPanel().setEnabled(true);
      this.getLoginPanel().getPasswordField().requestFocus();
   }

   /**
    * Without an icon, the standard Dialogs message box is used with the given message type. With
    * an icon, a MessageDialog shows caption, text and icon, and the message type is not passed.
    */
   private void showDialog(Window window, String text, String caption, int messageType, Icon icon) {
      int flag = ClientSession2.controlFlagOff();
      if (flag == 0) {
         if (icon == null) {
            Dialogs.showMessage(window, text, caption, Integer.valueOf(messageType));
            return;
         }
      }

      MessageDialog dialog = new MessageDialog(window, caption, text, icon);
      dialog.setVisible(true);
   }

   /**
    * Clears the form, closes the welcome screen and sets busy before queuing an
    * AuthenticateRunnable on the event thread.
    */
   @Override
   public void onLockout() {
      this.getLoginPanel().resetFields();
      WelcomeManager.closeWelcome();
      this.setBusy(true);
      Log2.runOnEdt(new AuthenticateRunnable(this));
   }

   /**
    * Disconnects with reason NEED_SSL first, then shows the SSL dialog with the connection's
    * current SSL preference, the connection and the control.
    */
   @Override
   public void onNeedSsl(int code) {
      Connection connection = this.getConnection();
      connection.disconnect(code, DisconnectReason.NEED_SSL);
      Boolean sslPreference = connection.getSettings().getSslPreference();
      jclient.NeedSslDialog.showLater(this.getLoginPanel().getFrameWindow(), sslPreference, connection, this.getControl());
   }

   @Override
   public SessionControl onConnected(int code) {
      this.cancelPending();
      this.getLoginPanel().getUserField().setEditable(false);
      int flag = ClientSession2.controlFlagOff();
      this.getLoginPanel().getLoginButton().setEnabled(false);
      this.getLoginPanel().setEnabled(false);
      this.getLoginPanel().setInputEnabled(false);
      // On a fresh login with no saved password, the password text and caret are cleared. A
      // reconnect or a saved password leaves them as they are.
      boolean skipStep = this.getOptions().isReconnect();
      if (flag == 0) {
         if (!skipStep) {
            skipStep = this.getLoginPanel().isPasswordSaved();
            if (!skipStep) {
               this.getLoginPanel().getPasswordField().setText("");
               this.getLoginPanel().getPasswordField().setCaretPosition(0);
            }
         }

         this.getLoginPanel().showProgress();
         // From here skipStep means the settings dir is fixed, and then nothing is written to the
         // ini file.
         skipStep = LoginWindow.isSettingsDirFixed();
      }

      // The settings dir shown in the window (the chosen one) is written to the ini file only when
      // it differs from the stored one, so an unchanged dir causes no write.
      if (!skipStep) {
         String settingsDir = this.host.getSettingsField().getText();
         if (flag == 0) {
            if (!StringUtils.areEqual(settingsDir, SettingsAccess.getStore().getStoredSettingsDir())) {
               Log2.logDetail("Save setting dir to ini file: " + settingsDir);
               JtsIniFile.setSettingsDirectory(settingsDir);
            }

            // onLoginSuccess runs on both branches, after any settings write.
            this.getLoginPanel().onLoginSuccess();
         }
      } else {
         this.getLoginPanel().onLoginSuccess();
      }

      return this.getControl();
   }

   @Override
   public void onDisconnected(DisconnectEvent event) {
      int flag = ClientSession2.controlFlagOn();
      // A designed disconnect that is not part of a reconnect is finished at once, but the event
      // still goes on to the session control below.
      if (event.getReason() == DisconnectReason.DISCONNECT_BY_DESIGN) {
         if (flag != 0) {
            if (!this.isReconnecting()) {
               this.finishDisconnect(false);
            }
         }
      }

      SessionControl control = this.getControl();
      if (flag != 0) {
         if (control == null) {
            return;
         }
      }

      if (flag != 0) {
         // The wait is 60000 ms, which is 60 seconds. A timeout only logs a warning, and
         // handleDisconnect still runs.
         if (!control.awaitReady(60000)) {
            Log2.logWarning("Timeout while waiting for control initialization");
         }
      }

      control.handleDisconnect(event);
   }

   /**
    * Cancels pending work, closes the welcome screen and tells the context's connection listener
    * about the final disconnect. Only then is ShowMainRunnable, with the reconnect flag, queued on
    * the event thread.
    */
   @Override
   public void finishDisconnect(boolean reconnect) {
      this.cancelPending();
      WelcomeManager.closeWelcome();
      this.getLoginContext().getConnectionListener().onFinalDisconnect();
      Log2.runOnEdt(new ShowMainRunnable(this, reconnect));
   }

   @Override
   public void disconnectByDesign(int code, String message) {
      // The message is queued before the connection is checked, so it is shown even when there is
      // no connection to disconnect.
      Log2.runOnEdt(new SetMessageRunnable(this, message));
      int flag = ClientSession2.controlFlagOff();
      Connection connection = this.getConnection();
      if (flag == 0) {
         if (connection == null) {
            return;
         }
      }

      connection.disconnect(code, DisconnectReason.DISCONNECT_BY_DESIGN);
   }

   @Override
   protected Window getDialogParent() {
      // Parent order: the active welcome window first, then the session control's owner window
      // when it has one, then the form's frame window.
      int flag = ClientSession2.controlFlagOn();
      Window window = WelcomeManager.getActiveWindow();
      if (flag != 0) {
         if (window != null) {
            window = WelcomeManager.getActiveWindow();
         } else if (this.getControl() != null && this.getControl().hasWindow()) {
            window = this.getControl().getOwnerWindow();
         } else {
            window = this.getLoginPanel().getFrameWindow();
         }
      }

      return window;
   }

   @Override
   protected Window getMainWindow() {
      return this.getLoginPanel().getFrameWindow();
   }

   @Override
   protected void releaseWindow(Window window) {
      int flag = ClientSession2.controlFlagOn();
      if (flag != 0) {
         // A ProgressWindow is marked finished; any other window instead makes the form restore
         // its state.
         if (!(window instanceof ProgressWindow)) {
            this.getLoginPanel().restoreState();
            return;
         }
      }

      ((ProgressWindow)window).setFinished(true);
      if (flag != 0) {
         return;
      }

      this.getLoginPanel().restoreState();
   }

   @Override
   public void registerTask(Runnable task) {
      // The task always goes to the host. It goes to the active form too only when that form is a
      // read-only session, so the host never gets it twice.
      this.host.addTask(task);
      int flag = ClientSession2.controlFlagOn();
      ClientSession panel = this.getLoginPanel();
      if (flag != 0) {
         if (panel == this.host) {
            return;
         }
         panel = this.getLoginPanel();
      }

      panel.addTask(task);
   }

   @Override
   public void onDownloadFailed(boolean fatal) {
      int flag = ClientSession2.controlFlagOn();
      // A non-fatal failure queues ExitOnDownloadError and a fatal one queues
      // FatalDownloadErrorDialog, both through StringUtils.invokeLater.
      if (flag != 0 && !fatal) {
         StringUtils.invokeLater(new ExitOnDownloadError(this));
         return;
      }

      StringUtils.invokeLater(new FatalDownloadErrorDialog(this));
   }

   @Override
   public void handleNotice(String notice) {
      int flag = ClientSession2.controlFlagOn();
      // The notice refreshes the ClientSession2 frame's display when such a frame is found; with
      // none, nothing happens.
      ClientSession2 session = ComponentUtils.findFrame(ClientSession2.class);
      if (flag != 0) {
         if (session == null) {
            return;
         }
      }

      session.refreshDisplay();
   }

   static ClientSession loginPanelOf(LoginController controller) {
      return controller.getLoginPanel();
   }

   /**
    * A nonzero error code is shown after the text, in brackets.
    */
   static void showLoginError(LoginController controller, Window window, String text, String title, int errorCode, Icon icon) {
      // For example, text Login failed with code 42 becomes Login failed (42), and code 0 leaves
      // the text unchanged; either way it is shown as an error message.
      String message = errorCode != 0 ? text + " (" + errorCode + ")" : text;
      controller.showDialog(window, message, title, JOptionPane.ERROR_MESSAGE, icon);
   }

   static void showDialogOf(LoginController controller, Window window, String text, String caption, int messageType, Icon icon) {
      controller.showDialog(window, text, caption, messageType, icon);
   }

   static void setConnectedOf(LoginController controller, boolean busy) {
      controller.setBusy(busy);
   }

   static void enableLoginPanelOf(LoginController controller) {
      controller.enableLoginPanel();
   }

   static void disconnectOf(LoginController controller, boolean busy) {
      controller.setBusy(busy);
   }

   /**
    * connectionOf, reconnectOf, sessionOf, controlOf, nodeOf and windowOf all return the same
    * session control.
    */
   static SessionControl connectionOf(LoginController controller) {
      return controller.getControl();
   }

   static SessionControl reconnectOf(LoginController controller) {
      return controller.getControl();
   }

   static SessionControl sessionOf(LoginController controller) {
      return controller.getControl();
   }

   static SessionControl controlOf(LoginController controller) {
      return controller.getControl();
   }

   static SessionControl nodeOf(LoginController controller) {
      return controller.getControl();
   }

   static boolean isReadonlyReadyOf(LoginController controller) {
      return controller.isReadonlyReady();
   }

   static SessionControl windowOf(LoginController controller) {
      return controller.getControl();
   }
}
