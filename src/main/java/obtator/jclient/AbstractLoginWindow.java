/*
 * Extends ClientSession2 with the login window's shared behavior. The constructor wires buttons,
 * fields and window events to handlers, onVisibleChanged builds and shows the window, and the save
 * methods write the user, host, proxy, trading mode and options to the ini file and LoginModel
 * when a login starts. Host and port flow from the Peer setting or the model's connection into the
 * fields, then back through getTypedHostAndPort and applyHostSettings to the model. Tasks queued
 * by addTask or exitSession run after dispose, outside the lock that guards their list. A
 * FieldValidator, once active, colors invalid host, port and proxy port entries and gates the
 * login button.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.AutoUpdater;
import obtator.feature.configure.language.LanguageSelectionDialog;
import obtator.feature.configure.language.LocaleManager;
import obtator.feature.welcome.WelcomeManager;
import obtator.i18n.I18n;
import obtator.jclient.AbstractLoginDialog.TradingMode;
import obtator.jclient.login.ConfigLocator;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginCredentials;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginModel;
import obtator.jconnection.HostAndPort;
import obtator.jsetting.IniValue;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.PanelGridBuilder;
import obtator.jtscomponents.plaf.PlafCustomizer;
import obtator.jtscomponents.plaf.modern.ModernWindowDecorator;
import obtator.jtscomponents.html.HtmlUtils;
import obtator.jutils.StringUtils;
import obtator.trader.common.CommonImages;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.Region;

/**
 * The login window's common part: the classic form sections, the login flow entry points and
 * what is saved to the ini file when a login starts. LoginWindow supplies the demo, GDPR and
 * store-settings rules on top.
 */
public abstract class AbstractLoginWindow extends ClientSession2 {
    private static final Logger logger = LogManager.getLogger(AbstractLoginWindow.class);
    /**
     * Ini key under [Logon] that keeps the More/Less Options state between runs; the constructor
     * reads it and saveWindowState writes it.
     */
    private static final String SHOW_ALL_FIELDS_KEY = "showAllFields";
    /**
     * Fallbacks used by parsePeer when the Peer setting is empty or its port part is missing or
     * does not parse.
     */
    private static final String DEFAULT_HOST = "localhost";
    private static final int DEFAULT_PORT = 4000;

    /**
     * Target used whenever no direct login applies, taken from the Peer setting at construction;
     * see currentHostAndPort and applyHostSettings.
     */
    protected final HostAndPort defaultHostAndPort;
    /**
     * Null unless JtsIniFile.isOverrideEnabled() was true at construction.
     */
    protected final ModernWindowDecorator windowDecorator;

    private final LoginCredentials credentials;
    /**
     * One listener instance, attached to the login button and returned by getCredentials, so both
     * paths run the same login action.
     */
    private final ActionListener loginAction = new LoginActionListener(this);
    private final JRadioButton gdprAcceptButton = new JRadioButton();
    private final JRadioButton gdprDeclineButton = new JRadioButton();
    private final JLabel gdprQuestionLabel = new JLabel();
    private final JLabel demoSwitchLabel = new JLabel();
    private final JLabel tradingModeLabel = new JLabel();
    private final JButton showAllFieldsButton = new JButton();
    private final JButton updateButton = new JButton();
    private final JLabel updateLabel = new JLabel();
    private final JTextField updateField = new JTextField(12);
    /**
     * Registered on the host, port and proxy port documents in the constructor; it does nothing
     * until setActive(true) is called.
     */
    private final FieldValidator fieldValidator = new FieldValidator();
    /**
     * Runnables queued by addTask and exitSession and run by dispose; every access synchronizes on
     * the list itself.
     */
    private final List<Runnable> tasks = new ArrayList<>();

    private PlafCustomizer plafCustomizer;
    private boolean showAllFields;
    /**
     * Set by initialize so onInitialize runs at most once, even when onVisibleChanged is called
     * again.
     */
    private boolean initialized;
    /**
     * loggedIn decides what a close-box click does (see onCloseRequested); exitRequested records a
     * close made while logged in.
     */
    private boolean loggedIn;
    private boolean exitRequested;

    /**
     * Reads the ini values first (Peer, override setting, show-all state), then wires handlers;
     * the window's content is built later by onVisibleChanged.
     */
    protected AbstractLoginWindow(String title, LoginCredentials credentials) {
        super(title);
        this.credentials = credentials;
        this.defaultHostAndPort = parsePeer(JtsIniFile.getPeer());
        this.windowDecorator = JtsIniFile.isOverrideEnabled() ? new ModernWindowDecorator() : null;
        // Any value other than a case-insensitive "true" counts as false, and a missing key reads
        // as the "false" default.
        this.showAllFields = Boolean.parseBoolean(JtsIniFile.readIniString("Logon", SHOW_ALL_FIELDS_KEY, "false"));

        // Swing neither hides nor disposes the frame on a close-box click; the windowClosing
        // handler below decides instead.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCloseRequested();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                onWindowClosed();
            }
        });

        loginButton.addActionListener(loginAction);
        cancelButton.addActionListener(new SecondaryActionListener(this));
        showAllFieldsButton.addActionListener(new ShowAllFieldsListener(this));
        useSslBox.addActionListener(new UseSslAction(this));
        useSslBox.addActionListener(new ModeToggleListener(this));
        settingsField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The settings field acts as a browse button while enabled; clicks on a disabled
                // field are ignored.
                if (settingsField.isEnabled()) {
                    chooseSettingsDir();
                }
            }
        });
        timeZoneButton.addActionListener(e -> chooseTimeZone());
        languageButton.addActionListener(e -> chooseLanguage());
        // Apply treats the typed fields as a direct target; when they are invalid
        // getTypedHostAndPort returns null and the default host and port are applied instead.
        hostOptions.addActionListener(e -> applyHostSettings(true, getTypedHostAndPort()));
        updateButton.addActionListener(e -> checkForUpdate());
        demoSwitchLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                new DemoLoginListener(AbstractLoginWindow.this).actionPerformed(null);
            }
        });
        // Only ACTIVATED events start the demo, so hovering over or leaving the link does nothing.
        hintPane.addHyperlinkListener(e -> {
            if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
                new DemoLoginListener(AbstractLoginWindow.this).actionPerformed(null);
            }
        });
        gdprAcceptButton.addActionListener(e -> onSelectionChanged());
        gdprDeclineButton.addActionListener(e -> onSelectionChanged());
        hostField.getDocument().addDocumentListener(fieldValidator);
        portField.getDocument().addDocumentListener(fieldValidator);
        proxyPortField.getDocument().addDocumentListener(fieldValidator);
        // The update field only shows the error text of a failed update check.
        updateField.setEditable(false);
    }

    /** The [Communication] Peer setting, "host:port"; without one, this machine on the default port. */
    static HostAndPort parsePeer(String peer) {
        // lastIndexOf splits at the final colon: "myhost:4001" gives myhost and 4001, "myhost:abc"
        // falls back to port 4000, and ":4001" (colon at index 0) is taken whole as the host with
        // port 4000. Null or empty input gives localhost:4000; both parts are trimmed.
        String host = DEFAULT_HOST;
        int port = DEFAULT_PORT;
        if (StringUtils.isNotEmpty(peer)) {
            int colon = peer.lastIndexOf(':');
            host = colon > 0 ? peer.substring(0, colon).trim() : peer.trim();
            port = colon > 0 ? JtsIniFile.parseIntOr(peer.substring(colon + 1).trim(), DEFAULT_PORT) : DEFAULT_PORT;
        }
        return new HostAndPort(host, port);
    }

    // ---- guard values ----

    /** Guard value read by LoginWindow; nonzero keeps its working branches live. */
    protected int getInitState() {
        return 1;
    }

    /** Guard value read by LoginWindow; zero keeps its working branches live. */
    protected static int getInitMode() {
        return 0;
    }

    // ---- implemented by LoginWindow ----

    public abstract LoginModel getLoginModel();

    public abstract boolean isStoreSettingsSelected();

    public abstract boolean isMigrateSettingsSelected();

    public abstract boolean canLogin();

    abstract boolean isLoginEnabled();

    public abstract void onLoginSuccess();

    public abstract void onWindowClosed();

    public abstract void showErrorDialog(String errorMessage);

    // ---- start-up ----

    /** Keeps the look-and-feel customizer and restyles the window under it. */
    public void install(PlafCustomizer customizer) {
        this.plafCustomizer = customizer;
        SwingUtilities.updateComponentTreeUI(this);
    }

    /**
     * Builds and shows the window. The flag tells whether update checks are allowed (the
     * upgrade check is on); it enables the update button.
     */
    public void onVisibleChanged(boolean checkUpgrade) {
        // The update button follows the upgrade-check flag on every showing, not only the first.
        updateButton.setEnabled(checkUpgrade);
        // Guarded by the initialized flag, so later calls skip straight to rebuilding the layout
        // and refreshing texts and fields.
        initialize();
        buildLayout();
        refreshTexts();
        refreshFields();
        // Runs after the fields are filled so the banners and theme match the selected trading
        // mode before pack sizes the window.
        onTradingModeChanged();
        // pack must come before centering, as setLocationRelativeTo(null) centers using the
        // current size.
        pack();
        centerOnScreen();
        setVisible(true);
    }

    @Override
    void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        onInitialize();
    }

    protected void onInitialize() {
        // The form receives onTradingModeChanged as its callback for mode changes.
        getLoginForm().setupTradingModes(this::onTradingModeChanged);
        // Added after setupTradingModes, so any events raised while the modes are set up do not
        // reach it.
        getLoginForm().getTradingModeCombo().addActionListener(new SelectItemListener(this));
        loadRegions();
        // Added after loading, so only a choice made by the user applies a region.
        regionCombo.addActionListener(new SelectRegionListener(this));
        // The connection's host and port win over the Peer default only when both are usable
        // (non-empty host, port above zero).
        HostAndPort hostAndPort = currentHostAndPort();
        hostField.setText(hostAndPort.getHost());
        portField.setText(String.valueOf(hostAndPort.getPort()));
        settingsField.setText(getLoginModel().getSettingsDirectory());
        timeZoneField.setText(JtsIniFile.readIniString("Logon", JtsIniFile.TIME_ZONE, java.util.TimeZone.getDefault().getID()));
        IniValue[] proxy = JtsIniFile.getProxyOptions(JtsIniFile.getDefaultIniPath());
        proxyHostField.setText(proxy[0].getString());
        // proxy[0] holds the proxy host and proxy[1] its port; a port of zero or less leaves the
        // field blank rather than showing 0.
        proxyPortField.setText(proxy[1].getInt() > 0 ? String.valueOf(proxy[1].getInt()) : "");
        Boolean ssl = getLoginModel().getConnection().getSslSetting();
        // getSslSetting may return null, which counts as off; the SSL-only option is enabled only
        // when the box ends up checked.
        useSslBox.setSelected(ssl != null && ssl.booleanValue());
        sslOption.setEnabled(useSslBox.isSelected());
        // Runs last, after the connection fields are filled, with the credentials given at
        // construction.
        attachListeners(credentials);
    }

    /** Fills the user name from the start-up credentials, else from the last user. */
    protected void attachListeners(LoginCredentials source) {
        // The start-up user name takes precedence; an empty one falls back to the last user, and a
        // demo name is never placed in the field.
        String userName = source != null ? source.getUserName() : null;
        if (StringUtils.isEmpty(userName)) {
            userName = getLoginModel().getLastUser();
        }
        if (StringUtils.isNotEmpty(userName) && !LoginCredentials.isDemoName(userName)) {
            getUserNameField().setText(userName);
        }
        // An auto-login (a restarted launcher) logs in again once the window is shown, with the
        // password or the saved session token.
        if (source != null && Boolean.TRUE.equals(source.getAutoLogin())
                && (StringUtils.isNotEmpty(source.getPassword()) || source.getLoginSettings() != null)) {
            getPasswordField().setText(source.getPassword());
            // Deferred rather than called because the window is not shown yet; completeInit runs
            // it through runDeferredAction after placing focus.
            setDeferredAction(this::submitLogin);
        }
        // An email address typed as user name brings up the GDPR question (see refreshLayout).
        getUserNameField().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                SwingUtilities.invokeLater(AbstractLoginWindow.this::refreshLayout);
            }

            public void removeUpdate(DocumentEvent e) {
                SwingUtilities.invokeLater(AbstractLoginWindow.this::refreshLayout);
            }

            public void changedUpdate(DocumentEvent e) {
                SwingUtilities.invokeLater(AbstractLoginWindow.this::refreshLayout);
            }
        });
        // Unlike the user name listener, this one refreshes field states at once on every password
        // edit.
        getLoginForm().getPasswordField().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                refreshFields();
            }

            public void removeUpdate(DocumentEvent e) {
                refreshFields();
            }

            public void changedUpdate(DocumentEvent e) {
                refreshFields();
            }
        });
    }

    /** Called once the window is shown: focus goes to the first empty field. */
    void completeInit() {
        // requestFocusInWindow only takes effect once the window is showing, which is why this
        // runs after the window is displayed.
        getFocusComponent().requestFocusInWindow();
        runDeferredAction();
    }

    /**
     * Returns the shared login listener, the same instance attached to the login button.
     */
    protected ActionListener getCredentials() {
        return loginAction;
    }

    protected LoginContext getStartupSettings() {
        return LoginLauncher.getContext();
    }

    protected void centerOnScreen() {
        setLocationRelativeTo(null);
    }

    protected String getThemeName() {
        return JtsIniFile.getColorPalletName(JtsIniFile.getDefaultIniPath());
    }

    // ---- layout ----

    /** Starts a fresh content pane; LoginWindow fills it. */
    protected void buildLayout() {
        // The banner tops every rebuilt pane; the fields panel is reset to a vertical box so
        // sections stack in the order they are added.
        JPanel content = new JPanel(new BorderLayout());
        content.add(banner, BorderLayout.NORTH);
        setContentPane(content);
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
    }

    @Override
    void updateLayout() {
        // Everything is removed because buildLayout installs a new content pane; then the text,
        // field and mode refresh of onVisibleChanged is repeated and the window packed, without
        // recentering.
        getContentPane().removeAll();
        buildLayout();
        refreshTexts();
        refreshFields();
        onTradingModeChanged();
        pack();
    }

    void refreshLayout() {
        // Lighter than updateLayout: field states and a revalidate only, with no rebuild or pack;
        // used after user name edits and mode switches.
        refreshFields();
        revalidate();
    }

    protected void initContentPanel(LoginPanel2 panel) {
        registerComponent(panel);
        // Makes Log In the default button so Enter submits, and lets the panel's header follow the
        // current trading mode.
        getRootPane().setDefaultButton(loginButton);
        panel.getHeader().onTradingModeChanged();
    }

    public LoginMode getLoginMode() {
        LoginFormPanel form = getLoginForm();
        // A null form counts as the standard mode.
        return form != null && form.isEmailMode() ? LoginMode.DEMO_CAPTION : LoginMode.STANDARD;
    }

    public boolean isShowAllFields() {
        return showAllFields;
    }

    @Override
    protected void onShowAllFields() {
        // Flips the flag and rebuilds the whole layout; the new size can differ, hence the
        // recentering. The flag reaches the ini file only through saveWindowState.
        showAllFields = !showAllFields;
        updateLayout();
        centerOnScreen();
    }

    protected JPanel getFieldsPanel() {
        return fieldsPanel;
    }

    protected JPanel getButtonPanel() {
        // A new panel is built on each call and the three buttons move into it, since a Swing
        // component has only one parent at a time.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        getStyleHelper().styleLinkButton(showAllFieldsButton);
        panel.add(showAllFieldsButton);
        panel.add(loginButton);
        panel.add(cancelButton);
        getRootPane().setDefaultButton(loginButton);
        return panel;
    }

    /** The demo header is offered to a user whose last logon was the demo. */
    protected boolean isLastDemoLogon() {
        return JtsIniFile.isLastDemoLogon();
    }

    protected JComponent getDemoHeader() {
        ThemedPanel header = new ThemedPanel(this);
        header.setLayout(new BorderLayout());
        // Each call replaces textPane with a new HTML pane, so the field holds only the latest
        // header's pane.
        textPane = new JTextPane();
        textPane.setContentType("text/html");
        textPane.setEditable(false);
        textPane.setText(HtmlUtils.toHtml(I18n.get("Logging_in_to_demo")));
        header.add(textPane, BorderLayout.CENTER);
        header.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        return header;
    }

    protected JComponent getDemoFooter() {
        ThemedPanel footer = new ThemedPanel(this);
        footer.setLayout(new FlowLayout(FlowLayout.LEFT));
        footer.add(new JLabel(CommonImages.noUserIcon.getIcon()));
        footer.add(demoSwitchLabel);
        return footer;
    }

    protected boolean isSettingsPanelEnabled() {
        // Read-only logins get no settings panel.
        return !getLoginModel().isReadOnly();
    }

    /** Language row. */
    protected void addTopSection(JPanel panel) {
        panel.add(createRow(languageLabel, languageButton, new JLabel()));
    }

    /** The SSL-only option (enabled while Use SSL is on) and the local-settings option. */
    protected void addUpperSection(JPanel panel) {
        panel.add(createRow(new JLabel(), sslOption, new JLabel()));
        panel.add(createRow(new JLabel(), settingsOverrideBox, settingsOverrideLabel));
    }

    /** Proxy rows. */
    protected void addMiddleSection(JPanel panel) {
        panel.add(createRow(proxyHostLabel, proxyHostField, new JLabel()));
        panel.add(createRow(proxyPortLabel, proxyPortField, new JLabel()));
    }

    /** The on-screen keyboard. */
    protected void addLowerSection(JPanel panel) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The keyboard starts hidden; the toggle flips it and packs so the window grows or shrinks
        // to fit.
        keyboardPanel.setVisible(false);
        row.add(new IconToggleButton(() -> { keyboardPanel.setVisible(!keyboardPanel.isVisible()); pack(); }));
        row.add(keyboardPanel);
        panel.add(row);
    }

    /** Time zone row, always shown. */
    protected void addBottomSection(JPanel panel) {
        panel.add(createRow(timeZoneLabel, timeZoneField, timeZoneButton));
    }

    /** Shows the time zone in use, as saved in [Logon] TimeZone. */
    protected void initFooter() {
        // Falls back to the JVM's default time zone ID when the ini file has no entry, as
        // onInitialize does.
        timeZoneField.setText(JtsIniFile.readIniString("Logon", JtsIniFile.TIME_ZONE, java.util.TimeZone.getDefault().getID()));
    }

    /**
     * Rows share one look: a 140-pixel label column keeping the label's own height, the field in
     * the center, the extra component on the right, and 10-pixel side insets.
     */
    private static JPanel createRow(JLabel label, JComponent field, JComponent extra) {
        JPanel row = new JPanel(new BorderLayout(10, 0));
        row.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
        label.setPreferredSize(new java.awt.Dimension(140, label.getPreferredSize().height));
        row.add(label, BorderLayout.WEST);
        row.add(field, BorderLayout.CENTER);
        row.add(extra, BorderLayout.EAST);
        return row;
    }

    protected void addHeaderRows(PanelGridBuilder builder) {
        builder.addFullRow(titleLabel);
    }

    protected void addCheckBoxRow(PanelGridBuilder builder, JCheckBox box, JLabel tip) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        row.add(box);
        row.add(tip);
        builder.addRow(new JLabel(), row, new JLabel());
    }

    protected JComponent createSpacer() {
        return (JComponent) Box.createVerticalStrut(5);
    }

    protected boolean hasRegionRow() {
        // True only with two or more regions, as a single region offers no choice.
        return regionCombo.getItemCount() > 1;
    }

    protected boolean isSslOptionShown() {
        return isShowAllFields();
    }

    protected FieldValidator getFieldValidator() {
        return fieldValidator;
    }

    protected void applyDemoVisibility(boolean remoteSettingsShown) {
        updateRemoteSettings(remoteSettingsShown);
    }

    protected void updateRemoteSettings(boolean shown) {
        settingsOverrideBox.setVisible(shown);
        settingsOverrideLabel.setVisible(shown);
    }

    // ---- texts ----

    protected void refreshTexts() {
        // Every text is re-read from I18n, so calling this after a locale change relabels the
        // whole window; the show-all button's text follows the current flag.
        resetLoginButtonText();
        titleLabel.setText(I18n.get("Login"));
        showAllFieldsButton.setText(I18n.get(showAllFields ? "Less_Options" : "More_Options"));
        if (getMainPanel() != null) {
            getMainPanel().getHeader().refreshState();
        }
        gdprQuestionLabel.setText(I18n.get("GDPR_question"));
        gdprAcceptButton.setText(I18n.get("Accept"));
        gdprDeclineButton.setText(I18n.get("Decline"));
        tradingModeLabel.setText(I18n.get("Trading_Mode"));
        regionLabel.setText(I18n.get("Region"));
        languageLabel.setText(I18n.get("Language"));
        // The locale's name is given in that locale itself, so a German locale reads "Deutsch".
        languageButton.setText(LocaleManager.getCurrentLocale().getDisplayName(LocaleManager.getCurrentLocale()));
        settingsLabel.setText(I18n.get("Select_Settings_Directory"));
        settingsField.setToolTipText(I18n.get("Browse"));
        hostLabel.setText(I18n.get("Host"));
        hostOptions.setText(I18n.get("Apply"));
        portLabel.setText(I18n.get("Port"));
        proxyHostLabel.setText(I18n.get("HTTP_Proxy_Host"));
        proxyPortLabel.setText(I18n.get("HTTP_Proxy_Port"));
        timeZoneLabel.setText(I18n.get("Choose_Time_Zone"));
        footerLabel.setText(I18n.get("Choose_Time_Zone"));
        timeZoneButton.setText("...");
        useSslBox.setText(I18n.get("Use_SSL_encryption"));
        settingsOverrideBox.setText(I18n.get("Use_local_settings"));
        sslOption.setText(I18n.get("SSL"));
        preferredChannelLabel.setText(I18n.get("Preferred_Channel"));
        preferredChannelOption.setText(Tags.applyRestart.getText());
        updateLabel.setText(I18n.get("Update_Error"));
        updateButton.setText(I18n.get("Try_Again"));
        capsLockLabel.setText(I18n.get("Cap_Lock_Warning"));
        hintLabel.setText(I18n.get("No_user_name"));
        demoSwitchLabel.setText(HtmlUtils.toHtml(I18n.get(getDemoButtonText())));
        // The link's href is "#demo", but the hyperlink listener ignores the target and starts the
        // demo on any activation.
        hintPane.setText("<html><a href=\"#demo\">" + I18n.get(getDemoButtonText()) + "</a></html>");
        getLoginForm().updateLabels();
        modeToggle.setTexts(I18n.get("Paper_Trading"), I18n.get("Live_Trading"));
    }

    /** An I18n key, resolved by the caller. */
    protected String getDemoButtonText() {
        return "Try_demo";
    }

    protected void resetLoginButtonText() {
        loginButton.setText(I18n.get("Login"));
    }

    protected JLabel getDemoSwitchLabel() {
        return demoSwitchLabel;
    }

    /** Presses Log In, so the usual credential checks run. */
    protected void submitLogin() {
        loginButton.doClick();
    }

    protected void updateModeFields() {
        getLoginForm().updateFieldStates();
    }

    protected void updateModeButtons() {
        refreshFields();
    }

    protected void updateModeLayout() {
        updateLayout();
    }

    // ---- field access ----

    protected JCheckBox getSettingsOverrideBox() {
        return settingsOverrideBox;
    }

    protected JRadioButton getGdprAcceptButton() {
        return gdprAcceptButton;
    }

    protected JRadioButton getGdprDeclineButton() {
        return gdprDeclineButton;
    }

    protected JLabel getGdprQuestionLabel() {
        return gdprQuestionLabel;
    }

    protected JLabel getSettingsLabel() {
        return settingsLabel;
    }

    protected JTextField getSettingsField() {
        return settingsField;
    }

    protected JCheckBox getUseSslBox() {
        return useSslBox;
    }

    protected JLabel getUseSslTip() {
        return useSslTip;
    }

    protected JLabel getRegionLabel() {
        return regionLabel;
    }

    protected JComponent getRegionField() {
        return regionCombo;
    }

    protected JLabel getTradingModeLabel() {
        return tradingModeLabel;
    }

    protected JComponent getTradingModeField() {
        return getLoginForm().getTradingModeCombo();
    }

    protected JLabel getHostLabel() {
        return hostLabel;
    }

    protected JTextField getHostField() {
        return hostField;
    }

    protected JComponent getHostOptions() {
        return hostOptions;
    }

    protected JLabel getPortLabel() {
        return portLabel;
    }

    protected JTextField getPortField() {
        return portField;
    }

    protected JComponent getPortOptions() {
        return portOptions;
    }

    protected JButton getUpdateButton() {
        return updateButton;
    }

    protected JLabel getUpdateLabel() {
        return updateLabel;
    }

    protected JTextField getUpdateField() {
        return updateField;
    }

    @Override
    public Component getFocusComponent() {
        // A disabled component cannot take focus, so a disabled password field sends focus to the
        // user name field even when a name is present.
        return StringUtils.isEmpty(getLoginForm().getTrimmedUserName()) || !getPasswordField().isEnabled()
                ? getUserNameField() : getPasswordField();
    }

    @Override
    public java.awt.Window getFrameWindow() {
        return this;
    }

    @Override
    AbstractLoginWindow getController() {
        return this;
    }

    // ---- state ----

    @Override
    public boolean isPaperTrading() {
        // With the override setting the mode comes from the toggle, else from the combo, where any
        // selection other than PAPER, null included, counts as live.
        if (JtsIniFile.isOverrideEnabled()) {
            return modeToggle.isPaperMode();
        }
        return getLoginForm().getTradingModeCombo().getSelectedItem() == TradingMode.PAPER;
    }

    /** The user is known here when a user has logged in before. */
    protected boolean isRegistered() {
        return StringUtils.isNotEmpty(getLoginModel().getLastUser());
    }

    /** The demo may be entered directly (demo credentials) only where the server's URL list offers it. */
    protected boolean isDemoAllowed() {
        return obtator.trader.common.url.MiscUrlLoader.isDirectWbDemo() && !getLoginModel().isRestricted() && !getLoginModel().isReadOnly();
    }

    protected void refreshFields() {
        LoginFormPanel form = getLoginForm();
        // A null form is skipped, so this may be called before the form exists.
        if (form != null) {
            form.updateFieldStates();
        }
    }

    @Override
    boolean isMissingCredentials() {
        // While isLoginEnabled is true, credentials are never reported missing; otherwise a blank
        // trimmed user name always is.
        if (isLoginEnabled()) {
            return false;
        }
        LoginFormPanel form = getLoginForm();
        if (StringUtils.isEmpty(form.getTrimmedUserName())) {
            return true;
        }
        // a restarted launcher's session token stands in for the password
        return form.getPasswordField().isEnabled() && StringUtils.isEmpty(form.getPassword())
                && getStartupSettings().getLoginSettings() == null;
    }

    @Override
    void onMissingCredentials() {
        // After the warning, focus returns to the field getFocusComponent picks.
        JOptionPane.showMessageDialog(this, I18n.get("Missing_credentials"), I18n.get("Login_Error"), JOptionPane.WARNING_MESSAGE);
        getFocusComponent().requestFocusInWindow();
    }

    @Override
    void onLongUsername() {
        JOptionPane.showMessageDialog(this, I18n.get("Need_support_of_long_user_names"), I18n.get("Login_Error"),
                JOptionPane.WARNING_MESSAGE);
    }

    protected void onTradingModeChanged() {
        boolean paper = isPaperTrading();
        // Both banners follow the paper flag; the theme is reapplied to the content pane only when
        // the override setting is off.
        banner.setBannerVisible(paper);
        alternateBanner.setBannerVisible(paper);
        if (!JtsIniFile.isOverrideEnabled()) {
            applyTheme((JComponent) getContentPane());
        }
        repaint();
    }

    protected void onSelectionChanged() {
        refreshFields();
    }

    protected void onNoInternet() {
        // The hint turns red and stays red; refreshTexts resets its text but not its color.
        hintLabel.setText(I18n.get("No_Internet_Connectivity"));
        hintLabel.setForeground(Color.RED);
    }

    /** Puts the region chosen in the region combo into the host and port fields. */
    @Override
    void onSelectRegion() {
        // Non-Region items, including null, are ignored.
        Object item = regionCombo.getSelectedItem();
        if (!(item instanceof Region)) {
            return;
        }
        Region region = (Region) item;
        // The region is applied and saved even without a usable host or port; the fields change
        // only when both are set.
        MiscUrls.getInstance().setRegion(region);
        MiscUrls.getInstance().saveRegionToIni(region);
        if (StringUtils.isNotEmpty(region.getHost()) && region.getPort() > 0) {
            hostField.setText(region.getHost());
            portField.setText(String.valueOf(region.getPort()));
        }
    }

    private void loadRegions() {
        regionCombo.removeAllItems();
        for (Region region : MiscUrls.getInstance().getAvailableRegions()) {
            regionCombo.addItem(region);
        }
        // setSelectedItem leaves the selection unchanged when the stored region is not among the
        // loaded items.
        Region current = MiscUrls.getInstance().getRegion();
        if (current != null) {
            regionCombo.setSelectedItem(current);
        }
    }

    private HostAndPort currentHostAndPort() {
        String host = getLoginModel().getConnection().getHost();
        int port = getLoginModel().getConnection().getRemotePort();
        // A connection host with port 0 falls back to the whole default pair; the connection host
        // is never mixed with the default port.
        return StringUtils.isNotEmpty(host) && port > 0 ? new HostAndPort(host, port) : defaultHostAndPort;
    }

    /** The host and port typed in the fields, or null when they are not valid. */
    protected HostAndPort getTypedHostAndPort() {
        String host = hostField.getText().trim();
        // Non-numeric port text becomes -1 and fails the range check: host " srv " with port
        // "70000" gives null, while "srv" with "4001" gives srv:4001 after trimming.
        int port = JtsIniFile.parseIntOr(portField.getText().trim(), -1);
        return StringUtils.isNotEmpty(host) && port > 0 && port <= 65535 ? new HostAndPort(host, port) : null;
    }

    /** A direct login goes to the given host and port; otherwise to the default one. */
    protected void applyHostSettings(boolean directLogin, HostAndPort hostAndPort) {
        // With directLogin false, or a null target, the Peer default is applied whatever the
        // fields hold.
        getLoginModel().setHostAndPort(directLogin && hostAndPort != null ? hostAndPort : defaultHostAndPort);
    }

    /** The host fields are shown, so what they hold is where the login goes. */
    private boolean isHostShown() {
        // Which flag counts depends on the override setting: the modern layout's more-options
        // state, else the classic show-all flag.
        return JtsIniFile.isOverrideEnabled() ? isMoreShown() : isShowAllFields();
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        getUserNameField().setEnabled(enabled);
        getPasswordField().setEnabled(enabled);
        // Enabling also restores editability and refreshes field states; disabling leaves
        // editability as it is.
        if (enabled) {
            getUserNameField().setEditable(true);
            refreshFields();
        }
    }

    @Override
    public void setUiEnabled(boolean enabled) {
        setInputEnabled(enabled);
        // Turns the login controls on or off together; setInputEnabled is reused for the two
        // credential fields.
        loginButton.setEnabled(enabled);
        showAllFieldsButton.setEnabled(enabled);
        useSslBox.setEnabled(enabled);
        hostField.setEnabled(enabled);
        portField.setEnabled(enabled);
        modeToggle.setEnabled(enabled);
        getLoginForm().getTradingModeCombo().setEnabled(enabled);
    }

    @Override
    public void resetFields() {
        getPasswordField().setText("");
        getUserNameField().setEditable(true);
        refreshFields();
    }

    @Override
    public void restoreState() {
        getLoginForm().restorePassword();
        setUiEnabled(true);
    }

    @Override
    public boolean isPasswordSaved() {
        return getLoginForm().hasSavedPassword();
    }

    @Override
    public void showProgress() {
        WelcomeManager.update();
    }

    @Override
    public void addTask(Runnable task) {
        // Synchronized on the list, matching dispose, which copies and clears it under the same
        // lock.
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    protected void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    protected boolean isExitRequested() {
        return exitRequested;
    }

    /** Closing the window during a login asks for an exit; otherwise it cancels. */
    private void onCloseRequested() {
        // While logged in, closing only hides the window and records the exit request; before
        // login it is handled as Cancel.
        if (loggedIn) {
            exitRequested = true;
            setVisible(false);
            return;
        }
        onCancel();
    }

    public void closeWindow() {
        dispose();
    }

    public void exitSession(Runnable runner) {
        // The runner is queued before dispose, so dispose runs it along with any other pending
        // tasks.
        addTask(runner);
        dispose();
    }

    /** The tasks registered for this window run once it is disposed. */
    @Override
    public void dispose() {
        // Tasks are copied and cleared under the lock but run outside it, so a task may call
        // addTask without blocking; such new tasks wait for a later dispose. A task throwing a
        // RuntimeException is logged and the others still run, but an Error ends the loop.
        super.dispose();
        List<Runnable> pending;
        synchronized (tasks) {
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            try {
                task.run();
            } catch (RuntimeException e) {
                logger.warn("window task failed", e);
            }
        }
    }

    // ---- saved at login ----

    protected void saveLoginFields() {
        // The trimmed user name becomes the last user, the value attachListeners and isRegistered
        // read.
        getLoginModel().setLastUser(getLoginForm().getTrimmedUserName());
    }

    protected void saveConnectionFields() {
        // The typed target is used only when the host fields are shown and valid, and only then is
        // it written as the Peer setting; hidden or invalid fields send the login to the default
        // host and port.
        HostAndPort typed = getTypedHostAndPort();
        boolean direct = isHostShown() && typed != null;
        applyHostSettings(direct, typed);
        if (direct) {
            JtsIniFile.writeIniString("Communication", "Peer", typed.getHost() + ":" + typed.getPort());
        }
        String proxyHost = proxyHostField.getText().trim();
        // An empty or non-numeric proxy port is saved as 0.
        int proxyPort = JtsIniFile.parseIntOr(proxyPortField.getText().trim(), 0);
        // the entries the start reads (Launcher2.applyLoginMode); the no-internet flag is kept
        String iniPath = JtsIniFile.getDefaultIniPath();
        JtsIniFile.setConnectionOption(iniPath, proxyHost, proxyPort, JtsIniFile.getProxyOptions(iniPath)[2].getBoolean());
        // The proxy is set only with a host and a port above zero, and only when ProxyConfig
        // reports it as new.
        if (StringUtils.isNotEmpty(proxyHost) && proxyPort > 0 && ProxyConfig.getInstance().isNewProxy(proxyHost, proxyPort)) {
            ProxyConfig.getInstance().setProxy(proxyHost, proxyPort);
        }
    }

    protected void saveTradingMode() {
        // The mode's ini code goes to both the ini file and the model, so each keeps the same
        // value.
        String code = (isPaperTrading() ? TradingMode.PAPER : TradingMode.LIVE).getCode();
        JtsIniFile.writeIniString("Logon", "tradingMode", code);
        getLoginModel().setLastMode(code);
    }

    protected void saveOptions() {
        JtsIniFile.setUseRemoteSettingsLater(isStoreSettingsSelected());
        // the settings' choice: the box's action sets it (onUseSsl), and so does the need-SSL reconnect
        JtsIniFile.writeIniString("Logon", JtsIniFile.USE_SSL, String.valueOf(Boolean.TRUE.equals(getLoginModel().getConnection().getSslSetting())));
    }

    protected void saveWindowState() {
        JtsIniFile.writeIniString("Logon", SHOW_ALL_FIELDS_KEY, String.valueOf(showAllFields));
    }

    // ---- settings directory, time zone, language ----

    /** The settings directory is fixed when it comes from a copied or configured setup. */
    static boolean isSettingsDirFixed() {
        return ConfigLocator.hasCopiedConfig();
    }

    protected void useSettingsDirectory(File dir) {
        // The path is shown and stored in the ini file at once, not when a login starts.
        settingsField.setText(dir.getPath());
        JtsIniFile.setSettingsDirectory(dir.getPath());
    }

    private void chooseSettingsDir() {
        SettingsDirChooser chooser = new SettingsDirChooser(this, settingsField.getText());
        // A cancelled chooser or an empty selection leaves the directory unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            useSettingsDirectory(chooser.getSelectedFile());
        }
    }

    private void chooseTimeZone() {
        TimeZoneDialog dialog = TimeZoneDialog.getInstance(this);
        // getInstance may return null, in which case nothing is shown.
        if (dialog == null) {
            return;
        }
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // After the dialog closes, the field shows the JVM default time zone ID rather
                // than the ini entry, so it reflects a change only if the dialog set that default.
                timeZoneField.setText(java.util.TimeZone.getDefault().getID());
            }
        });
        dialog.setVisible(true);
    }

    private void chooseLanguage() {
        Locale chosen = new LanguageSelectionDialog(this, LocaleManager.getCurrentLocale()).showDialog();
        // Null means no choice was made; otherwise the locale is saved first and then applied to
        // this window.
        if (chosen != null) {
            LocaleManager.saveLocale(chosen);
            applyLocale(chosen);
        }
    }

    private void checkForUpdate() {
        try {
            // Any exception from the check is logged and shown in the update field instead of
            // reaching the event thread.
            AutoUpdater.checkForUpdateOrExit();
        } catch (Exception e) {
            logger.warn("update check failed", e);
            updateField.setText(I18n.get("Update_Error"));
        }
    }

    /** Accepting the GDPR question in email mode; switching it off leaves email mode. */
    void setGdprMode(boolean emailMode) {
        getLoginForm().setEmailMode(emailMode);
        // Both GDPR answers are cleared on every mode switch, so the question starts unanswered.
        gdprAcceptButton.setSelected(false);
        gdprDeclineButton.setSelected(false);
        // the form is rebuilt for the mode and the field gets back the name typed before it
        getLoginForm().onModeSwitch();
        updateModeLayout();
        refreshLayout();
    }

    /** Checks the host, port and proxy port fields while active. */
    final class FieldValidator implements DocumentListener {
        /**
         * False until setActive(true); while false, edits leave colors and the login button
         * untouched.
         */
        private boolean active;

        void setActive(boolean active) {
            this.active = active;
            // Checks at once on activation, so the current field contents are judged without
            // waiting for an edit.
            check();
        }

        private void check() {
            if (!active) {
                return;
            }
            // Host and port are judged together: an empty host turns the port red too.
            boolean portValid = getTypedHostAndPort() != null;
            String proxyPort = proxyPortField.getText().trim();
            // An empty proxy port passes; otherwise it must parse to a number above zero, with no
            // upper bound, so "0" or "x" turns red.
            boolean proxyValid = proxyPort.isEmpty() || JtsIniFile.parseIntOr(proxyPort, -1) > 0;
            Color normal = UIManager.getColor("TextField.foreground");
            portField.setForeground(portValid ? normal : Color.RED);
            hostField.setForeground(portValid ? normal : Color.RED);
            proxyPortField.setForeground(proxyValid ? normal : Color.RED);
            // Login is enabled only when both checks pass and the user name field is enabled, so
            // an edit made while input is disabled does not re-enable login.
            loginButton.setEnabled(portValid && proxyValid && getUserNameField().isEnabled());
        }

        public void insertUpdate(DocumentEvent e) {
            check();
        }

        public void removeUpdate(DocumentEvent e) {
            check();
        }

        public void changedUpdate(DocumentEvent e) {
            check();
        }
    }
}
