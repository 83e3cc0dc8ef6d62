/*
 * Builds and manages the login form's labels, user name and password fields and trading-mode
 * combo, switching between user-name and email entry based on the typed text and the emailMode
 * flag. Checks such as isLoginReady and updateFieldStates read the fields together with
 * ClientSession2's login mode. attachListeners, setupTradingModes and applyFocusPolicy wire the
 * components, and each call to attachListeners adds another set of listeners. A saved-password
 * slot lets the password be cleared and put back, and package-level static accessors expose
 * private state to helper listeners and tasks.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obtator.autorestart.AutoRestart;
import obtator.autorestart.AutoRestartDescriptor;
import obtator.i18n.I18n;
import obtator.jclient.login.Launcher2;
import obtator.jclient.login.LoginCredentials;
import obtator.jclient.login.LoginHandler;
import obtator.jsetting.JtsIniFile;
import obtator.jsetting.SettingsAccess;
import obtator.jtscomponents.EntrySelectionListener;
import obtator.jtscomponents.plaf.UiChangeListener;
import obtator.jutils.StringUtils;
import obtator.jutils.inputmethod.InputMethodBase;
import obtator.trader.common.UiComponents;
import obtator.trader.common.document.CharSetDocument;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.document.WatermarkPasswordField;

public class LoginFormPanel {
    public JLabel getUserLabel() {
		return userLabel;
	}

	public JLabel getPasswordLabel() {
		return passwordLabel;
	}

	public JLabel getTradingModeLabel() {
		return tradingModeLabel;
	}

	public JComboBox<AbstractLoginDialog.TradingMode> getTradingModeCombo() {
		return tradingModeCombo;
	}

	public JTextField getUserNameField() {
		return userNameField;
	}

	public JPasswordField getPasswordField() {
		return passwordField;
	}

/**
     * @param emailMode the emailMode to set
     */
    public void setEmailMode(boolean emailMode) {
	// Field states are recomputed at once, so enabling, labels and validity follow the new mode.
	this.emailMode = emailMode;
	updateFieldStates();
    }
    
	public String getPassword() {
	    // Trimming means a password made only of spaces comes back empty.
	    return new String(passwordField.getPassword()).trim();
	}

	/**
	 * Valid only when the document is a CharSetDocument with no writer; any other document type
	 * counts as invalid.
	 */
	public boolean isPasswordValid() {
		boolean hasCharSetDocument = passwordField.getDocument() instanceof CharSetDocument;
		if (!hasCharSetDocument) {
			return false;
		} else {
			return ((CharSetDocument) passwordField.getDocument()).hasNoWriter();
		}
	}

	public void setPasswordEdited(boolean passwordEdited) {
		this.passwordEdited = passwordEdited;
	}
	
	public boolean isEmailMode() {
		return emailMode;
	}

	/**
	 * Passes a null login handler; updateFieldStates reads loginHandler in login mode with
	 * emailMode on, so that combination needs the three-argument constructor.
	 */
	public LoginFormPanel() {
    	this(null, null, null);
    }

	/**
	 * brandIcon becomes the left component and lookAndFeel is wrapped in a FieldToggleListener
	 * bound to this panel. Field initializers run before this body, so userNameField and
	 * uiListener already exist for the callback check.
	 */
	public LoginFormPanel(final obtator.jclient.login.LoginHandler loginHandler, final EntrySelectionListener brandIcon, EntrySelectionListener lookAndFeel) {
    	super();
    	this.loginHandler = loginHandler;
    	this.leftComponent = brandIcon;
		this.rightComponent = new FieldToggleListener(
				this, lookAndFeel);
    	
    	if (userNameField instanceof LauncherTextField) {
			((LauncherTextField) userNameField).setCallback(uiListener);
    	}
	}

    /**
     * Both this and onModeSwitch queue their task through StringUtils.runLater instead of running
     * it immediately.
     */
    public void refreshLater(){
    	StringUtils.runLater(new DialogShowTask(this));
    }

	public void onModeSwitch(){
		StringUtils.runLater(new FieldResetTask(this));
    }
	
	/**
	 * Outside login mode this is always false; in login mode only an email address counts.
	 */
	public boolean isUserNameValid() {
		final String userText = userNameField.getText();
		return ClientSession2.isLoginMode() ? 
				LoginCredentials.isEmailAddress(userText) : false;
	}
	
	public boolean isLoginReady() {
		final String userText = userNameField.getText();
		final boolean emailAddr = LoginCredentials.isEmailAddress(userText);
		final boolean login = ClientSession2.isLoginMode();
		final boolean ready = login ? emailAddr || this.emailMode 
				? emailAddr : !StringUtils.isEmptyChars(passwordField.getPassword()) : !StringUtils.isEmptyChars(passwordField.getPassword());
		return ready;
	}

	public String getTrimmedUserName() {
		final String s = userNameField.getText();
		// A null field text is returned unchanged rather than trimmed.
		return (s == null ? s : s.trim());
	}
	

	/**
	 * Enter in the user name field goes through a FocusGuardListener wrapping the login listener,
	 * while Enter in the password field calls the login listener directly; edits to the user name
	 * feed DocumentChangeListener2.
	 */
	public void attachListeners(final ActionListener loginActionListener) {
	    userLabel.setHorizontalAlignment(JLabel.RIGHT);
		passwordLabel.setHorizontalAlignment(JLabel.RIGHT);
		tradingModeLabel.setHorizontalAlignment(JLabel.RIGHT);
		userNameField.addActionListener(new FocusGuardListener(this, loginActionListener));
		passwordField.addActionListener(loginActionListener);
    	userNameField.getDocument().addDocumentListener(new DocumentChangeListener2(this));
	}
	
	public void setupTradingModes(final Runnable r) {
		// During an auto restart the stored descriptor supplies "p" for paper or "l" for live;
		// otherwise the default ini file's mode is used, and either way the key goes through
		// normalizeMode.
		String activeModeKey = null;
		if (AutoRestart.isActive()) {
			final AutoRestartDescriptor rd = SettingsAccess.getStore()
					.getAutoRestartDescriptor();
			activeModeKey = (rd != null ? (rd.isPaperMode() ? "p" : "l")
					: null);
		}

		final AbstractLoginDialog.TradingMode iniFileMode = ClientSession2.normalizeMode(activeModeKey != null ? activeModeKey :
			JtsIniFile.getTradingMode(JtsIniFile.getDefaultIniPath()));
		Launcher2.isPaperAccount();
		// With the override enabled the mode is applied directly with r and the combo is left
		// without a model or listener.
		if (JtsIniFile.isOverrideEnabled()) {
			ClientSession2.applyTradingMode(iniFileMode, r);
			return;
		}
		tradingModeCombo.setModel(new DefaultComboBoxModel<>(new AbstractLoginDialog.TradingMode[]{
			AbstractLoginDialog.TradingMode.LIVE,
			AbstractLoginDialog.TradingMode.PAPER
		}));
		tradingModeCombo.setSelectedItem(iniFileMode);
		// Each later combo change runs r.
		tradingModeCombo.addActionListener((e) -> runAction(r, e));
	}

	public void applyFocusPolicy(JComponent panel) {
		// With the override enabled nothing is bound; otherwise both fields are sized against the
		// given panel.
		if (JtsIniFile.isOverrideEnabled()) {
			return;
		}
		UiComponents.bindSizeTo(panel, userNameField);
		UiComponents.bindSizeTo(panel, passwordField);
	}

	public void updateFieldStates() {
		// The login-mode branch returns early, so the demo-name handling below applies only
		// outside login mode.
		if (ClientSession2.isLoginMode()) {
		// Marked valid only in email mode with a positive login status, which requires a non-null
		// loginHandler.
		if (userNameField instanceof LauncherTextField) {
				((LauncherTextField) userNameField).setValid(emailMode ? loginHandler.getLoginStatus() > 0 : false);
			}
			final String t = userNameField.getText();
			passwordField.setEnabled(passwordEdited ? false : (emailMode ? false :
				LoginCredentials.isEmailAddress(t) ? false : true));
			final String s = LoginCredentials.isEmailAddress(t) || emailMode ? I18n.get("Email") : I18n.get("User_Name"); 
			if (JtsIniFile.isOverrideEnabled()) {
				if (userNameField instanceof LauncherTextField) {
					((LauncherTextField) userNameField).setWatermark(s);
				}
			}
			userLabel.setText(s);
			return;
		} else if (! getPasswordField().isEnabled()) {
			// Outside login mode a disabled password field takes on the user name field's enabled
			// state.
			getPasswordField().setEnabled(getUserNameField().isEnabled());
		}

		// A demo user name wipes and disables the password, even if the line above just enabled
		// it.
		if (LoginCredentials.isDemoName(getUserNameField().getText())) {
			passwordField.setText("");
			passwordField.setEnabled(false);
		}
	}
	
	/**
	 * Also lets the cancel button follow the user name field, so it is usable whenever input is.
	 */
	public void updateFieldStates(final JButton cancelButton) {
		updateFieldStates();
		cancelButton.setEnabled(userNameField.isEnabled());
	}

	public void updateLabels() {
		final String key = getLabelKey(userNameField.getText());
		// Both branches set the same label texts; the override branch also shows the key as the
		// user field's watermark.
		if (JtsIniFile.isOverrideEnabled()) {
			if (userNameField instanceof LauncherTextField) {
				((LauncherTextField) userNameField).setWatermark(key);
			}
			userLabel.setText(key);
			passwordLabel.setText(I18n.get("Password"));
		} else {
			userLabel.setText(key);
			passwordLabel.setText(I18n.get("Password"));
		}
		tradingModeLabel.setText(I18n.get("Trading_Mode"));
	}

	protected String getLabelKey(final String userText) {
		// "Email" when the text is an email address or emailMode is on, otherwise "User_Name".
		return I18n.get(LoginCredentials.isEmailAddress(userText) || emailMode ? "Email" : "User_Name");
	}
	
	public void reloadTradingModes(){
		// The selection is restored by index, so it survives only by position: LIVE is 0 and PAPER
		// is 1, and an index of -1 leaves nothing selected.
		int selectedIndex = tradingModeCombo.getSelectedIndex();
		tradingModeCombo.setModel(new DefaultComboBoxModel<>(new AbstractLoginDialog.TradingMode[] {
			AbstractLoginDialog.TradingMode.LIVE,
			AbstractLoginDialog.TradingMode.PAPER
		}));
		tradingModeCombo.setSelectedIndex(selectedIndex);
	}

	public void rememberPassword(){
		final String password = getPassword();
		// Only a non-empty password replaces the saved one, so clearing an empty field keeps an
		// earlier saved value; the field is emptied either way.
		if (StringUtils.isNonEmpty(password)) {
			savedPassword = password;
		}
		passwordField.setText(null);
	}
	
	public boolean hasSavedPassword() {
		return StringUtils.isNonEmpty(savedPassword);
	}

	public void restorePassword() {
		// Puts back the saved value, which is null if nothing was ever saved.
		passwordField.setText(savedPassword);
	}
	
	/**
	 * The event is ignored; each combo change just runs r.
	 */
	private static void runAction(final Runnable r, final ActionEvent e) {
		r.run();
	}


    private final LoginHandler loginHandler;
    private final EntrySelectionListener 
        leftComponent,
        rightComponent;
	private final JLabel passwordLabel = new JLabel();

	private final JLabel tradingModeLabel = new JLabel();

	private final JComboBox<AbstractLoginDialog.TradingMode> tradingModeCombo = new JComboBox<>();
	private final JLabel userLabel = new JLabel();
	private final JTextField userNameField = InputMethodBase.highlighterFactory.attach(
		LauncherTextField.createNamedAsciiField(
		100, 15, false, I18n.get("User_Name")));
	private final JPasswordField passwordField = (JPasswordField) 
		InputMethodBase.highlighterFactory.attach(new WatermarkPasswordField(100, 15, false, I18n.get("Password")));
	private String savedPassword;
	private String lastUserName;
    private boolean emailMode = false; 
	private boolean passwordEdited = false;
	/**
	 * Created during field initialization so the constructor can register it as the user name
	 * field's callback.
	 */
	private final UiChangeListener uiListener = new LoginPanelUiListener(this); 

	/**
	 * Same-package helpers reach the panel's private state through these static accessors.
	 */
	static JTextField userNameFieldOf(final LoginFormPanel panel) {
		return panel.userNameField;
	}

	static boolean emailModeOf(final LoginFormPanel panel) {
		return panel.emailMode;
	}

	static LoginHandler loginHandlerOf(final LoginFormPanel panel) {
		return panel.loginHandler;
	}

	static EntrySelectionListener leftComponentOf(final LoginFormPanel panel) {
		return panel.leftComponent;
	}

	static EntrySelectionListener rightComponentOf(final LoginFormPanel panel) {
		return panel.rightComponent;
	}

	/**
	 * Stores and returns the name so a caller can assign and use it in one expression.
	 */
	static String setLastUserName(final LoginFormPanel panel, final String s) {
		panel.lastUserName = s;
		return s;
	}

	static String lastUserNameOf(final LoginFormPanel panel) {
		return panel.lastUserName;
	}

	static JPasswordField passwordFieldOf(final LoginFormPanel panel) {
		return panel.passwordField;
	}
}
