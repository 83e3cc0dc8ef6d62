/*
 * Runs the login dialog. It builds the credential form, the GDPR accept/decline question, the
 * store-settings and migrate-settings check boxes, and the connection rows, then turns a submit
 * into a LoginCredentials request. The constructor creates the form, the options panel and a
 * LoginController, and onInitialize and attachListeners wire the listeners. buildLayout and
 * createLoginPanel then assemble the rows, and onLogin hands a LoginCallbackTask to
 * LoginLauncher.runWhenConnected. After that, finishLogin persists the fields and starts a
 * NetworkConnectivityMonitor through connectValidator. Most decisions branch on whether
 * getInitState() or getInitMode() returns 0, and the two flags programmaticUpdate and
 * updatingStoreSettings are shared with helper classes through static package entry points.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import feature.search.recorder.Recordable;
import jclient.ClientInfo;
import trader.common.ExitListener;
import obtator.UiScale;
import obtator.autorestart.AutoRestart;
import obtator.autoupdate.AutoUpdater;
import obtator.autoupdate.InstallerType;
import obtator.feature.welcome.WelcomeManager;
import obtator.i18n.I18n;
import obtator.jclient.login.ConfigLocator;
import obtator.jclient.login.LaunchOptions;
import obtator.jclient.login.LoginCredentials;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginModel;
import obtator.jconnection.ConnectionListener;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.HostAndPort;
import obtator.jconnection.validate.NetworkConnectivityMonitor;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.HelpIconLabel;
import obtator.jtscomponents.PanelGridBuilder;
import obtator.jtscomponents.SpacingConfig;
import obtator.jtscomponents.WindowHolder;
import obtator.jtscomponents.html.HtmlUtils;
import obtator.jtscomponents.plaf.BaseLookAndFeelDefaults;
import obtator.jtscomponents.plaf.modern.ModernWindowDecorator;
import obtator.jutils.FileUtils;
import obtator.jutils.Log2;
import obtator.jutils.MessageDialog;
import obtator.jutils.StringUtils;
import obtator.jutils.inputmethod.InputIndicator;
import obtator.jutils.thread.TimerUtils;
import obtator.trader.common.CommonImages;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.UiComponents;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrlLoader;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.Region;

/**
 * A Swing login window that overrides the AbstractLoginWindow hooks. Helper objects created in the
 * constructor and the fields (focus listener, caps-lock dispatcher, document and key listeners,
 * timer tasks) receive this window and reach its private state only through the static run/get
 * methods at the end of the class.
 */
public class LoginWindow
    extends AbstractLoginWindow
    implements Recordable, WindowHolder, ClientSession, ExitListener
{
    private static final Logger logger = LogManager.getLogger( LoginWindow.class );
    /**
     * Base size multiplied by UiScale.getScaleFactor() and truncated to int before being formatted
     * into the Demo_caption text. For example, a factor of 1.5 gives (int) 16.5 = 16.
     */
    private static final int demoCaptionScale = 11;
    private static final int rowSpacing = 10;
    private static final int columnSpacing = 10;
    /**
     * The GDPR question switches to one of these two colours when it is flagged unanswered: the
     * brighter red when getThemeName() is "dark", the darker red for any other theme name.
     */
    private static final Color darkThemeColor = new Color( 255, 50, 50 );
    private static final Color lightThemeColor = new Color( 160, 0, 0 );

    /**
     * System property read with Boolean.getBoolean in setStoreSettingsSelected. When getInitMode()
     * is 0 and the property is the text "true", a request to select the store-settings box leaves
     * it unselected instead.
     */
    public static final String STORE_SETTINGS_UNSELECT_PROPERTY = "storeSettingsUnselect";

    private final JCheckBox storeSettingsBox = new JCheckBox();
    private final JCheckBox migrateSettingsBox = new JCheckBox();
    private final JLabel storeSettingsTip = new HelpIconLabel();
    private final JLabel migrateSettingsTip = new HelpIconLabel();
    private final JLabel capsLockWarning = new JLabel( I18n.get( "Cap_Lock_Warning" ) );
    private final JLabel demoCaption = new JLabel();
    /**
     * Holds the GDPR question label and its two radio buttons. It is built once by createModePanel
     * in the constructor, then placed by createCredentialsPanel or createLoginPanel, and its
     * visibility is toggled by refreshLayout and createLoginPanel.
     */
    private final JPanel optionsPanel;

    /**
     * Makes the accept and decline buttons mutually exclusive; clearSelection leaves neither
     * selected, which isGdprAnswered treats as no answer.
     */
    private final ButtonGroup radioGroup = new ButtonGroup();

    private final LoginFormPanel loginForm;

    /**
     * Supplies the connection listener, takes the validator, and provides the launch options
     * returned by getLoginContext.
     */
    private final LoginController connectionFactory;

    final LoginModel loginModel;

    /**
     * Set by exitSession and run by onWindowClosed just before the process exits; stays null if
     * exitSession was never called.
     */
    private Runnable exitAction;

    /**
     * Added in the constructor and removed in onLoginSuccess, so it reacts to window focus only
     * until a login succeeds.
     */
    private final WindowAdapter focusListener = new LoginWindowFocusListener( this );

    /**
     * Registered on the global KeyboardFocusManager only when JtsIniFile.isOverrideEnabled() is
     * true; dispose removes it again.
     */
    private final KeyEventDispatcher keyDispatcher = new CapsLockDispatcher( this );

    /**
     * While true and getInitMode() is 0, setStoreSettingsSelected returns at once and changes
     * nothing. Helpers set it through setProgrammaticUpdate and must clear it again.
     */
    private boolean programmaticUpdate;
    /** Indicates whether operator clicked the checkbox or the program changed its state. */
    private boolean updatingStoreSettings;

    /**
     * Replaced on each connectValidator call when getInitState() is non-zero; the previous monitor
     * is destroyed first.
     */
    private NetworkConnectivityMonitor validator;

    /**
     * Assigned only in buildLayout when getInitState() is non-zero and the override is enabled.
     * applyVisibility, applyDemoVisibility, getMainPanel and the header calls in refreshLayout
     * dereference it, so they depend on buildLayout having taken that path.
     */
    private LoginPanel2 contentHolder;

    @Override
    public LoginModel getLoginModel()
    {
        return loginModel;
    }

    @Override
    public LoginFormPanel getLoginForm()
    {
        return loginForm;
    }

    @Override
    public boolean isStoreSettingsSelected()
    {
        return storeSettingsBox.isSelected();
    }

    @Override
    public boolean isMigrateSettingsSelected()
    {
        return migrateSettingsBox.isSelected();
    }

    @Override
    public Window asWindow()
    {
        return this;
    }

    @Override
    public boolean canLogin()
    {
        return true;
    }

    protected JCheckBox getStoreSettingsBox()
    {
        return storeSettingsBox;
    }

    protected JLabel getStoreSettingsTip()
    {
        return storeSettingsTip;
    }

    protected JCheckBox getMigrateSettingsBox()
    {
        return migrateSettingsBox;
    }

    protected JLabel getMigrateSettingsTip()
    {
        return migrateSettingsTip;
    }

    protected JPanel getOptionsPanel()
    {
        return optionsPanel;
    }

    /**
     * Builds the parts in an order the later calls depend on. loginForm must exist before
     * createModePanel, because updateRadioSelection reads getLoginForm(). The controller receives
     * this window before construction ends, and getInitState() is read once for the decorator
     * choice.
     */
    public LoginWindow( LoginModel loginModel, LoginCredentials loginCredentials )
    {
        super( "", loginCredentials );

        this.loginModel = loginModel;
        loginForm = new LoginFormPanel( loginModel.getUserSettings(),
                new LoginSelectListener( this ),
                new GdprAcceptListener( this ) );
        optionsPanel = createModePanel();

        connectionFactory = new LoginController( this, loginCredentials );
        // Toggling the settings-override box re-runs updateStoreSettingsState, which in mode 0
        // disables and clears the store box while the override is selected.
        getSettingsOverrideBox().addActionListener( e -> updateStoreSettingsState() );
        // Only a change to selected opens the migration flow; clearing the box does nothing here.
        migrateSettingsBox.addActionListener( e -> {
            if( migrateSettingsBox.isSelected() )
            {
                openMigrationDialog();
            }
        } );

        int initState = getInitState();

        capsLockWarning.setVisible( false );
        capsLockWarning.setIcon( CommonImages.warningIcon.getIcon() );

        setIconImage( CommonImages.loginIcon.getImage() );

        addWindowFocusListener( focusListener );

        // With the override enabled the modern decorator is installed. When getInitState() is
        // non-zero, a null windowDecorator is skipped; when it is 0, install is called directly.
        // The caps-lock dispatcher is added globally, which is why dispose removes it.
        if( JtsIniFile.isOverrideEnabled() )
        {
            ModernWindowDecorator decorator = windowDecorator;
            if( initState != 0 )
            {
                if( decorator != null )
                {
                    decorator = windowDecorator;
                    decorator.install( this );
                }
            }
            else
            {
                decorator.install( this );
            }

            KeyboardFocusManager currentKeyboardFocusManager = KeyboardFocusManager
                    .getCurrentKeyboardFocusManager();
            currentKeyboardFocusManager.addKeyEventDispatcher( keyDispatcher );
        }
    }

    @Override
    protected void applyVisibility( boolean visible )
    {
        contentHolder.getForm().setFieldsVisible( visible );
    }

    /**
     * Text colour for the GDPR question and radios: the ModernLaucherText.foreground UI default
     * under the override, otherwise JLabel.foreground. Both radio listeners use it to undo the
     * error colour.
     */
    private Color getTextColor()
    {
        return JtsIniFile.isOverrideEnabled() ? UIManager.getColor( "ModernLaucherText.foreground" ) : UIManager
                .getColor( "JLabel.foreground" );
    }

    private Color getErrorColor()
    {
        return "dark".equals( getThemeName() ) ? darkThemeColor : lightThemeColor;
    }

    @Override
    protected void centerOnScreen()
    {
        StringUtils.centerWindow( this );
    }

    /**
     * getInitState() is captured before super.onInitialize(). After the store box and the form
     * listeners are set up, UserNameKeyListener is added only when no copied config is found. When
     * getInitState() is non-zero, two further rules apply: a copied config returns early, and a
     * Communication/SettingsDir ini entry also counts as config.
     */
    @Override
    protected void onInitialize()
    {
        int initState = getInitState();

        super.onInitialize();

        initStoreSettingsBox();

        getLoginForm().attachListeners( getCredentials() );

        boolean config = ConfigLocator.hasCopiedConfig();

        if( initState != 0 )
        {
            if( config )
            {
                return;
            }

            config = hasSettingsDirectory();
        }

        if( !config )
        {
            getLoginForm().getUserNameField().addKeyListener( new UserNameKeyListener( this ) );
        }
    }

    @Override
    protected void refreshFields()
    {
        super.refreshFields();

        loginForm.updateFieldStates( getCancelButton() );
    }

    /**
     * Does nothing beyond the base call when getInitState() is 0. Otherwise, a UI scale other than
     * 1.0 forces a full rebuild of the content pane while it is hidden, then the window is packed,
     * recentred and shown again. InitTask is then handed to StringUtils.runLater.
     */
    @Override
    public void onVisibleChanged( boolean visible )
    {
        int initState = getInitState();

        super.onVisibleChanged( visible );

        if( initState == 0 )
        {
            return;
        }

        if( UiScale.getScaleFactor() != 1.0f )
        {
            // A scaled UI gets its layout rebuilt once the window is shown.

            setVisible( false );

            UiScale.release( getContentPane() );

            // Clears the old components before buildLayout adds a fresh set, so the rebuilt layout
            // does not contain the old rows twice.
            getContentPane().removeAll();

            buildLayout();

            pack();
            centerOnScreen();

            setVisible( true );
        }

        logger.info( "Basic init done. Login window shown" );

        StringUtils.runLater( new InitTask( this ) );
    }

    /**
     * The store-settings state is computed only after the base listeners are attached. The
     * document listener then tracks every edit of the user name field.
     */
    @Override
    protected void attachListeners( LoginCredentials source )
    {
        super.attachListeners( source );

        updateStoreSettingsState();

        DocumentChangeListener documentListener = new DocumentChangeListener( this );
        getUserNameField().getDocument().addDocumentListener( documentListener );
    }

    /**
     * True only when the ini lookup returns a non-null value; null is the default passed for a
     * missing Communication/SettingsDir entry.
     */
    static boolean hasSettingsDirectory()
    {
        String settingsDir = JtsIniFile.readIniString( "Communication", "SettingsDir", null );
        return settingsDir != null;
    }

    @Override
    protected String getDemoButtonText()
    {
        int initState = getInitState();

        boolean selector = isAlreadyCustomer();

        String demoButtonText;

        if( initState != 0 )
        {
            if( selector )
            {
                if( JtsIniFile.isOverrideEnabled() )
                {
                    getTitleLabel().setText( I18n.get( "Already_a_customer" ) );

                    demoButtonText = "Login_here";

                    return demoButtonText;
                }

                demoButtonText = "Already_customer_login_here";

                return demoButtonText;
            }

            selector = JtsIniFile.isLastDemoLogon();

            if( !selector )
            {
                demoButtonText = super.getDemoButtonText();

                return demoButtonText;
            }

            selector = JtsIniFile.isOverrideEnabled();
        }

        demoButtonText = selector ? "Return_To_Demo" : "Return_to_demo";

        if( initState != 0 )
        {
            return demoButtonText;
        }

        demoButtonText = super.getDemoButtonText();

        return demoButtonText;
    }

    /**
     * When getInitState() is 0 the result is just isRegistered(). Otherwise the user must be
     * registered and the form must be in email mode.
     */
    protected boolean isAlreadyCustomer()
    {
        int initState = getInitState();

        boolean registered = isRegistered();

        if( initState != 0 )
        {
            if( !registered )
            {
                return false;
            }

            registered = getLoginForm().isEmailMode();
        }

        if( initState == 0 )
        {
            return registered;
        }

        if( registered )
        {
            return true;
        }

        registered = false;

        return registered;
    }

    /**
     * Decides whether the store-settings box is enabled and selected. With getInitMode() 0, the
     * box is disabled and cleared for a restricted or demo user, when Log2 is active, or when the
     * settings-override box is selected. Otherwise the selection comes from one of two flags. If
     * the user name is non-empty and its old-version settings directory exists, the model's local
     * flag is used. In every other case the server flag is used.
     */
    private void updateStoreSettingsState()
    {
        int initState = getInitMode();

        boolean isEnabled = LoginCredentials.isRestrictedUser( getLoginForm().getTrimmedUserName() );

        if( initState == 0 )
        {
            if( isEnabled )
            {
                isEnabled = false;
            }
            else
            {
                isEnabled = LoginCredentials.isDemoUser( getLoginForm().getTrimmedUserName() );

                if( isEnabled )
                {
                    isEnabled = false;
                }
                else
                {
                    isEnabled = Log2.isActive();

                    if( isEnabled )
                    {
                        isEnabled = false;
                    }
                    else
                    {
                        isEnabled = getSettingsOverrideBox().isSelected();

                        if( !isEnabled )
                        {
                            isEnabled = true;
                        }
                        else
                        {
                            isEnabled = false;
                        }
                    }
                }
            }
        }

        LoginWindow self = this;

        if( initState == 0 )
        {
            self.storeSettingsBox.setEnabled( isEnabled );

            if( !isEnabled )
            {
                setStoreSettingsSelected( false );

                if( initState == 0 )
                {
                    return;
                }
            }

            self = this;
        }

        String userName = self.getLoginForm().getTrimmedUserName();
        // The model comes from the LoginLauncher singleton, not from this window's loginModel
        // field.
        LoginModel model = LoginLauncher.getInstance().getLoginModel();

        String oldVersionSettingsDir = userName;

        // For a non-empty name the old settings directory is derived from the normalized user
        // name; an empty name leaves it null, so the existence check below is false.
        if( initState == 0 )
        {
            if( StringUtils.isNotEmpty( oldVersionSettingsDir ) )
            {
                oldVersionSettingsDir = LoginLauncher.getOldSettingsDir( LoginCredentials.normalizeUserName( userName ) );
            }
            else
            {
                oldVersionSettingsDir = null;
            }
        }

        // the locally known flag is used for an empty user name or when old version settings exist
        boolean useLocalFlag = StringUtils.isEmpty( userName );

        if( initState == 0 )
        {
            useLocalFlag = !useLocalFlag && FileUtils.exists( oldVersionSettingsDir );
        }

        // Server-flag path: a known flag sets the selection at once. A null flag leaves the box
        // unchanged and schedules an AuthStatusTask with the model after 500 ms.
        if( !useLocalFlag )
        {
            Boolean serverFlag;

            // The flag is read while holding the model's monitor, so it sees any value written by
            // code that locks the same model object.
            synchronized( model )
            {
                serverFlag = model.getServerSettingsFlag();
            }

            if( serverFlag != null )
            {
                setStoreSettingsSelected( serverFlag.booleanValue() );

                if( initState == 0 )
                {
                    return;
                }
            }

            TimerUtils.runDelayed( 500, new AuthStatusTask( this, model ) );

            if( initState == 0 )
            {
                return;
            }
        }

        // Local-flag path: in mode 0 a null flag clears the box, and TRUE or FALSE selects or
        // clears it.
        Boolean storeOnServer = model.getLocalSettingsFlag();

        if( initState == 0 )
        {
            if( storeOnServer == null )
            {
                isEnabled = false;

                this.setStoreSettingsSelected( isEnabled );

                return;
            }
        }

        isEnabled = storeOnServer.booleanValue();

        if( initState == 0 )
        {
            if( isEnabled )
            {
                isEnabled = true;
            }
            else
            {
                isEnabled = false;
            }
        }

        self.setStoreSettingsSelected( isEnabled );
    }

    /**
     * The only place the store box selection changes. With getInitMode() 0 the call is ignored
     * while programmaticUpdate is set, and updatingStoreSettings is true only during the call. For
     * example, a request for false clears the box. A request for true selects it unless the
     * storeSettingsUnselect system property is "true", in which case the box is cleared.
     */
    private void setStoreSettingsSelected( boolean selection )
    {
        int initState = getInitMode();

        if( initState == 0 )
        {
            if( programmaticUpdate )
            {
                return;
            }

            updatingStoreSettings = true;
        }

        if( initState == 0 )
        {
            if( !selection )
            {
                selection = false;
                storeSettingsBox.setSelected( selection );
                updatingStoreSettings = false;

                return;
            }

            // the system property keeps the box unselected
            selection = Boolean.getBoolean( STORE_SETTINGS_UNSELECT_PROPERTY );
        }

        // Inverts the property value, so an unset or non-"true" property yields selected and
        // "true" yields unselected.
        if( initState == 0 )
        {
            if( !selection )
            {
                selection = true;
            }
            else
            {
                selection = false;
            }
        }

        storeSettingsBox.setSelected( selection );
        updatingStoreSettings = false;
    }

    /**
     * When getInitMode() is 0 and isLoginReady reports true, ClickEnableListener is attached and
     * the box stays usable. If isLoginReady is false, the box is disabled and cleared. With
     * another mode the box is only cleared. Its border is removed in every case.
     */
    private void initStoreSettingsBox()
    {
        int initState = getInitMode();

        if( initState == 0 )
        {
            if( isLoginReady( getLoginModel() ) )
            {
                storeSettingsBox.addActionListener( new ClickEnableListener( this ) );

                if( initState != 0 )
                {
                    storeSettingsBox.setEnabled( false );
                    setStoreSettingsSelected( false );
                }
            }
            else
            {
                storeSettingsBox.setEnabled( false );
                setStoreSettingsSelected( false );
            }
        }
        else
        {
            setStoreSettingsSelected( false );
        }

        storeSettingsBox.setBorder( null );
    }

    /**
     * Despite the name, true only when the raw, untrimmed field text is a demo user name.
     */
    private final boolean isUsernameValid()
    {
        return LoginCredentials.isDemoUser( getUserNameField().getText() );
    }

    /**
     * When getInitMode() is 0, true only for a demo user name while the password field is
     * disabled. With another mode, true for any demo user name.
     */
    @Override
    final boolean isLoginEnabled()
    {
        int initState = getInitMode();

        boolean isUserNameValid = isUsernameValid();

        if( initState == 0 )
        {
            if( !isUserNameValid )
            {
                isUserNameValid = false;
                return isUserNameValid;
            }

            isUserNameValid = getPasswordField().isEnabled();
        }

        if( initState != 0 )
        {
            return isUserNameValid;
        }

        if( !isUserNameValid )
        {
            return true;
        }

        isUserNameValid = false;

        return isUserNameValid;
    }

    /**
     * Handles a demo login with no user name. With getInitMode() 0 there are three cases. If demo
     * is allowed, the demo credentials are submitted only when MiscUrlLoader.isDirectWbDemo() is
     * true. If demo is not allowed and the user is registered, the form toggles email mode and
     * refreshes its texts and layout instead. If demo is not allowed and the user is not
     * registered, the demo credentials are submitted. With another mode, the credentials are
     * submitted only when isDemoAllowed() is true.
     */
    @Override
    protected void onNoUsernameLoginToDemo()
    {
        int initState = getInitMode();

        boolean demoAllowed = isDemoAllowed();

        boolean makeDirect = demoAllowed;

        if( initState == 0 )
        {
            if( !demoAllowed )
            {
                makeDirect = false;
            }
            else
            {
                makeDirect = MiscUrlLoader.isDirectWbDemo();

                if( makeDirect )
                {
                    makeDirect = true;
                }
                else
                {
                    makeDirect = false;
                }
            }
        }

        boolean isDirect = makeDirect;
        makeDirect = demoAllowed;

        if( initState == 0 )
        {
            if( !makeDirect )
            {
                makeDirect = isRegistered();

                if( makeDirect )
                {
                    // Flips email mode. Leaving email mode with no demo available restores the
                    // normal login text. Otherwise the button reads "Try_demo" while the options
                    // panel is hidden and reverts when it is visible.
                    boolean isEmail = !getLoginForm().isEmailMode();

                    getLoginForm().setEmailMode( isEmail );

                    if( !isEmail && !isDemoAvailable() )
                    {
                        resetLoginButtonText();
                    }
                    else if( !optionsPanel.isVisible() )
                    {
                        getLoginButton().setText( I18n.get( "Try_demo" ) );
                    }
                    else
                    {
                        resetLoginButtonText();
                    }

                    String demoButtonText = getDemoButtonText();

                    getDemoSwitchLabel().setText( HtmlUtils.toHtml( I18n.get( demoButtonText ) ) );
                    BaseLookAndFeelDefaults.applyLinkStyle( getDemoSwitchLabel() );
                    updateModeFields();
                    updateModeButtons();
                    updateModeLayout();

                    getLoginForm().onModeSwitch();

                    return;
                }

                makeDirect = demoAllowed;
            }
        }

        if( initState == 0 )
        {
            if( makeDirect )
            {
                makeDirect = isDirect;

                if( !makeDirect )
                {
                    return;
                }
            }
        }
        else if( !makeDirect )
        {
            return;
        }

        // The demo credentials are filled in and the button is enabled before submitLogin, so the
        // submit is not blocked by a disabled button.
        getUserNameField().setText( LoginCredentials.DEMO_CREDENTIALS.getUserName() );
        getPasswordField().setText( LoginCredentials.DEMO_CREDENTIALS.getPassword() );
        getLoginButton().setEnabled( true );
        submitLogin();
    }

    @Override
    protected void onNoInternet()
    {
        super.onNoInternet();

        updateStoreSettingsState();
    }

    /**
     * When getInitState() is non-zero and the override is on, the whole content pane becomes a
     * LoginPanel2 and nothing else is built. Otherwise a vertical box panel is assembled. It
     * contains an optional demo header, the login rows and the button panel, then (for a non-zero
     * state) the settings, upper, middle, lower and bottom sections, the footer and the demo
     * footer, and finally the second-factor notice.
     */
    @Override
    protected void buildLayout()
    {
        int initState = getInitState();

        super.buildLayout();

        if( initState != 0 )
        {
            if( JtsIniFile.isOverrideEnabled() )
            {
                contentHolder = new LoginPanel2( this );
                initContentPanel( contentHolder );
                setContentPane( contentHolder );

                updateRadioSelection();
                return;
            }
        }

        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.PAGE_AXIS ) );
        getContentPane().add( panel );

        boolean demoAvailable = isLastDemoLogon();

        if( demoAvailable )
        {
            panel.add( getDemoHeader() );
        }

        JPanel horizontalSplitPanel = new JPanel( new BorderLayout() );
        panel.add( horizontalSplitPanel );
        horizontalSplitPanel.setBorder( ComponentUtils.createEmptyBorder( 0, ComponentUtils.DEFAULT_SPACING.width, 0, 0 ) );

        // Emptied first because buildLayout can run again after a scale rebuild, and stale field
        // components would otherwise stay attached.
        getFieldsPanel().removeAll();

        horizontalSplitPanel.add( Box.createVerticalStrut( 10 ), BorderLayout.NORTH );

        JPanel loginPanel = createLoginPanel( getLoginMode() );
        horizontalSplitPanel.add( loginPanel, BorderLayout.CENTER );

        horizontalSplitPanel.add( getButtonPanel(), BorderLayout.SOUTH );

        boolean showAllFields = isShowAllFields();

        // With all fields shown the top section needs isSettingsPanelEnabled(), and the lower
        // section is skipped for a restricted model. The footer, the bottom section and field
        // validation are set up either way.
        if( initState != 0 )
        {
            if( showAllFields )
            {
                if( isSettingsPanelEnabled() )
                {
                    addTopSection( panel );
                }

                addUpperSection( panel );
                addMiddleSection( panel );

                if( !getLoginModel().isRestricted() )
                {
                    addLowerSection( panel );
                }
            }

            initFooter();

            addBottomSection( panel );

            if( demoAvailable )
            {
                panel.add( getDemoFooter() );
            }

            getFieldValidator().setActive( true );

            showAllFields = JtsIniFile.isOverrideEnabled();
        }

        // The LoginKeyListener is added to every component in the window tree, following
        // addKeyListenerRecursive's rules. With getInitState() 0 this happens when not all fields
        // are shown; otherwise it happens when the override is off.
        if( !showAllFields )
        {
            addKeyListenerRecursive( this, new LoginKeyListener( this ) );
        }

        ClientState clientState = StringUtils.getInstance().getClientState();

        boolean noticeFlag = clientState.isNoticeEnabled();

        // When getInitState() is non-zero the notice is added only if it is enabled and not yet
        // shown. When it is 0 the notice is added only if isNoticeEnabled() is false. Marking it
        // shown and saving the client state stops it from appearing again on the non-zero path.
        if( initState != 0 )
        {
            if( !noticeFlag )
            {
                return;
            }

            noticeFlag = clientState.isNoticeShown();
        }

        if( noticeFlag )
        {
            return;
        }

        addSecondFactorNotice( panel );

        clientState.markNoticeShown();

        JtsIniFile.saveClientState( clientState );
    }

    /**
     * The row always starts with the input indicator; the no-user icon and the demo switch link
     * follow unless hideDemoLink ends true. When getInitState() is non-zero and demo is allowed
     * without a direct demo, the link is left out at once. When it is 0, the link is hidden
     * whenever isDemoAllowed() is true.
     */
    private JPanel createDemoCaptionRow()
    {
        int initState = getInitState();

        JPanel demoCaptionRow = new JPanel( new FlowLayout( FlowLayout.LEFT, 8, 0 ) );

        demoCaptionRow.add( InputIndicator.createIndicator( true ) );

        boolean hideDemoLink = isDemoAllowed();

        if( initState != 0 )
        {
            if( hideDemoLink )
            {
                hideDemoLink = MiscUrlLoader.isDirectWbDemo();

                if( !hideDemoLink )
                {
                    return demoCaptionRow;
                }

                hideDemoLink = ClientInfo.isDemoLinkHidden();
            }
            else
            {
                hideDemoLink = ClientInfo.isDemoLinkHidden();
            }
        }

        if( !hideDemoLink )
        {
            demoCaptionRow.add( new JLabel( CommonImages.noUserIcon.getIcon() ) );
            demoCaptionRow.add( getDemoSwitchLabel() );
        }

        return demoCaptionRow;
    }

    /**
     * Adds one three-cell GridBag row. The label is anchored south-east with the outer gap on its
     * left. The field takes all extra width (weightx 1.0). The navigation panel ends the row
     * (REMAINDER) with the outer gap on its right. Every cell gets the builder's bottom gap and
     * zero top inset.
     */
    private void addRow( JPanel parent, PanelGridBuilder builder, JLabel label, JTextField textField, JPanel navigationPanel )
    {
        GridBagConstraints lc = new GridBagConstraints();
        lc.anchor = GridBagConstraints.SOUTHEAST;

        SpacingConfig spacingConfig = builder.getSpacing();
        lc.insets = new Insets( 0, spacingConfig.getOuterGap(), spacingConfig.getBottomGap(), spacingConfig.getGap() );
        parent.add( label, lc );

        GridBagConstraints fc = new GridBagConstraints();
        fc.weightx = 1.0;
        fc.fill = GridBagConstraints.HORIZONTAL;
        fc.anchor = GridBagConstraints.SOUTHEAST;
        fc.insets = new Insets( 0, spacingConfig.getGap(), spacingConfig.getBottomGap(), spacingConfig.getGap() );
        parent.add( textField, fc );

        GridBagConstraints rc = new GridBagConstraints();
        rc.fill = GridBagConstraints.HORIZONTAL;
        rc.gridwidth = GridBagConstraints.REMAINDER;
        rc.anchor = GridBagConstraints.SOUTHEAST;
        rc.insets = new Insets( 0, spacingConfig.getGap(), spacingConfig.getBottomGap(), spacingConfig.getOuterGap() );
        parent.add( navigationPanel, rc );
    }

    /**
     * Stacks the user-name row, the settings row and, when SSL is shown, an SSL row, with a scaled
     * rigid gap after the first two rows, and always ends with optionsPanel. When getInitState()
     * is 0, the two labels are equalized to width 1 or 0 from the SSL setting. Otherwise they are
     * equalized to half the window's preferred width. SSL is shown when the stored SSL setting is
     * true, or when there is no setting and isSslOptionShown() is true.
     */
    private JPanel createCredentialsPanel()
    {
        JPanel panel = new JPanel();

        panel.setBorder( ComponentUtils.createEmptyBorder( 0, 0, 0, ComponentUtils.DEFAULT_SPACING.width ) );
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

        int initState = getInitState();

        JPanel row1 = new JPanel();
        Dimension spacing = ComponentUtils.getScaledDefaultSize();
        row1.setLayout( new BoxLayout( row1, BoxLayout.X_AXIS ) );
        row1.add( getLoginForm().getUserLabel() );
        row1.add( Box.createRigidArea( spacing ) );
        row1.add( getUserNameField() );

        panel.add( row1 );

        panel.add( Box.createRigidArea( spacing ) );

        JPanel row2 = new JPanel();
        row2.setLayout( new BoxLayout( row2, BoxLayout.X_AXIS ) );
        row2.add( getSettingsLabel() );
        row2.add( Box.createRigidArea( spacing ) );

        row2.add( getSettingsField() );

        panel.add( row2 );

        panel.add( Box.createRigidArea( spacing ) );

        Boolean sslSetting = getLoginModel().getConnection().getSslSetting();

        boolean showSsl;

        if( initState != 0 )
        {
            showSsl = sslSetting != null ? sslSetting.booleanValue() : isSslOptionShown();
        }
        else
        {
            int width = sslSetting.booleanValue() ? 1 : 0;
            ComponentUtils.equalizePreferredWidths( width,
                    Arrays.asList( new JLabel[]{ getLoginForm().getUserLabel(), getSettingsLabel() } ) );

            panel.add( optionsPanel );

            return panel;
        }

        if( !showSsl )
        {
            ComponentUtils.equalizePreferredWidths( getPreferredSize().width / 2,
                    Arrays.asList( new JLabel[]{ getLoginForm().getUserLabel(), getSettingsLabel() } ) );

            panel.add( optionsPanel );

            return panel;
        }

        JPanel sslRow = new JPanel();
        sslRow.setLayout( new BoxLayout( sslRow, BoxLayout.X_AXIS ) );
        // An empty label at the start of the SSL row joins the width equalization, so the check
        // box lines up with the text fields above it.
        JLabel dummy = new JLabel();
        sslRow.add( dummy );
        sslRow.add( getUseSslBox() );
        sslRow.add( getUseSslTip() );
        sslRow.add( Box.createHorizontalGlue() );
        panel.add( sslRow );

        ComponentUtils.equalizePreferredWidths( getPreferredSize().width / 2,
                Arrays.asList( new JLabel[]{ dummy, getLoginForm().getUserLabel(), getSettingsLabel() } ) );

        panel.add( optionsPanel );

        return panel;
    }

    /**
     * When getInitState() is non-zero and a demo is available, the options panel is shown (the
     * override header hint is hidden and the button text updated) and the radios are set from the
     * stored GDPR answer. TRUE selects accept, FALSE selects decline, and no answer clears both.
     * When no demo is available, a visible panel is hidden and the hint restored. Every path that
     * changes the panel packs and repaints.
     */
    @Override
    void refreshLayout()
    {
        int initState = getInitState();

        super.refreshLayout();

        boolean showRadioButtons = isDemoAvailable();

        if( initState != 0 )
        {
            if( showRadioButtons )
            {
                if( !optionsPanel.isVisible() )
                {
                    optionsPanel.setVisible( true );

                    if( JtsIniFile.isOverrideEnabled() )
                    {
                        ( (LoginPanel) contentHolder.getHeader() ).setHintVisible( false );

                        updateDemoButton();
                    }

                    pack();

                    repaint();
                }

                if( Boolean.TRUE.equals( loadGdprAnswer( getUserNameField().getText() ) ) )
                {
                    getGdprAcceptButton().setSelected( true );

                    return;
                }

                if( Boolean.FALSE.equals( loadGdprAnswer( getUserNameField().getText() ) ) )
                {
                    getGdprDeclineButton().setSelected( true );

                    return;
                }

                radioGroup.clearSelection();

                return;
            }

            if( !optionsPanel.isVisible() )
            {
                return;
            }

            optionsPanel.setVisible( false );

            showRadioButtons = JtsIniFile.isOverrideEnabled();
        }

        if( showRadioButtons )
        {
            ( (LoginPanel) contentHolder.getHeader() ).setHintVisible( true );

            updateDemoButton();
        }

        pack();

        repaint();
    }

    /**
     * The login button reads "Try_demo" only when getInitState() is non-zero and a demo is
     * available; every other case restores the normal login text.
     */
    private void updateDemoButton()
    {
        int initState = getInitState();

        LoginWindow self = this;

        if( initState != 0 )
        {
            if( self.isDemoAvailable() )
            {
                getLoginButton().setText( I18n.get( "Try_demo" ) );

                if( initState != 0 )
                {
                    return;
                }
            }

            self = this;
        }

        self.resetLoginButtonText();
    }

    /**
     * When getInitState() is 0 the result is just the form's user-name check. Otherwise email mode
     * also makes a demo available.
     */
    protected boolean isDemoAvailable()
    {
        int initState = getInitState();

        boolean available = getLoginForm().isUserNameValid();

        if( initState != 0 )
        {
            if( !available )
            {
                available = getLoginForm().isEmailMode();

                if( !available )
                {
                    return false;
                }
            }

            available = true;
        }

        return available;
    }

    /**
     * With getInitMode() 0, a stored TRUE selects accept and a stored FALSE selects decline. With
     * no stored answer, a valid user name keeps the current choice and anything else clears it.
     * With another mode, only a stored TRUE keeps the current choice; anything else clears both
     * radios.
     */
    private void updateRadioSelection()
    {
        int initState = getInitMode();

        boolean savedAnswer = Boolean.TRUE.equals( loadGdprAnswer( getUserNameField().getText() ) );

        if( initState == 0 )
        {
            if( savedAnswer )
            {
                getGdprAcceptButton().setSelected( true );

                return;
            }

            savedAnswer = Boolean.FALSE.equals( loadGdprAnswer( getUserNameField().getText() ) );

            if( savedAnswer )
            {
                getGdprDeclineButton().setSelected( true );

                return;
            }

            savedAnswer = getLoginForm().isUserNameValid();
        }

        if( savedAnswer )
        {
            return;
        }

        radioGroup.clearSelection();
    }

    public final JPanel createModePanel()
    {
        // Both radios go into the group before updateRadioSelection runs, so clearSelection there
        // affects them both.
        radioGroup.add( getGdprAcceptButton() );
        int initState = getInitState();
        radioGroup.add( getGdprDeclineButton() );

        updateRadioSelection();

        // Both radios restore the normal question colour that highlightUnansweredGdprQuestion may
        // have set to the error colour.
        getGdprAcceptButton().addActionListener( this::onAltModeRadioSelected );
        getGdprDeclineButton().addActionListener( this::onModeRadioSelected );

        JPanel panel = new JPanel();

        panel.setOpaque( false );

        getGdprAcceptButton().setOpaque( false );
        getGdprDeclineButton().setOpaque( false );

        GroupLayout layout = new GroupLayout( panel );
        panel.setLayout( layout );

        Color textColor = getTextColor();
        getGdprQuestionLabel().setForeground( textColor );

        // Vertical order is question, accept, decline, each preceded by a fixed 10-pixel gap.
        layout.setVerticalGroup( layout.createSequentialGroup()
            .addGap( 10 )
            .addComponent( getGdprQuestionLabel() )
            .addGap( 10 )
            .addComponent( getGdprAcceptButton() )
            .addGap( 10 )
            .addComponent( getGdprDeclineButton() ) );

        // The question label may grow up to Short.MAX_VALUE wide while the radios keep their
        // preferred widths.
        layout.setHorizontalGroup( layout.createParallelGroup().addComponent( getGdprQuestionLabel(), GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE )
            .addComponent( getGdprAcceptButton() )
            .addComponent( getGdprDeclineButton() ) );

        // When getInitState() is non-zero the panel starts hidden, and refreshLayout or
        // createLoginPanel decide later whether to show it.
        if( initState != 0 )
        {
            panel.setVisible( false );

            if( JtsIniFile.isOverrideEnabled() )
            {
                getGdprAcceptButton().setForeground( textColor );
                getGdprDeclineButton().setForeground( textColor );
                getGdprQuestionLabel().setForeground( textColor );
            }
        }

        return panel;
    }

    /**
     * Builds the compact grid of login rows for the given mode. When getInitState() is non-zero
     * the rows follow this order: demo caption plus two spacer rows, header rows, region,
     * credentials, password with caps-lock warning, trading mode, settings, host and port, update,
     * store and migrate boxes, SSL box, and options panel. Each row appears only when its mode or
     * state check passes. When getInitState() is 0, the grid receives only the user-name rows and,
     * when loginMode.addPasswordField() is true, the migrate box row.
     */
    private final JPanel createLoginPanel( LoginMode loginMode )
    {
        JPanel renderZone = new JPanel( new GridBagLayout() );

        int initState = getInitState();

        PanelGridBuilder builder = new PanelGridBuilder( renderZone );

        builder.setCompact( true );

        boolean addDemoCaptionFields = loginMode.addDemoCaptionFields();

        if( initState != 0 )
        {
            if( addDemoCaptionFields )
            {
                updateDemoCaption();

                if( loginMode.addLoginSwitchToDemoCaptionRowFields( isShowAllFields() ) )
                {
                    builder.addRow2Default( demoCaption, createDemoCaptionRow() );
                }
                else
                {
                    builder.addFullRow( demoCaption );
                }

                // Two blank three-cell rows act as vertical space below the demo caption.
                builder.addRow( createSpacer(), createSpacer(), createSpacer() );
                builder.addRow( createSpacer(), createSpacer(), createSpacer() );
            }

            addHeaderRows( builder );

            addDemoCaptionFields = hasRegionRow();
        }

        if( initState != 0 )
        {
            if( addDemoCaptionFields )
            {
                builder.addRow( getRegionLabel(), getRegionField(), new JLabel() );
            }

            addDemoCaptionFields = loginMode.showHorizontallyStretchedLoginFields( isShowAllFields() );
        }

        // Stretched mode puts the whole credentials panel in one full-width row. Otherwise the
        // user name gets its own grid row, with the demo switch row on its right or an empty
        // placeholder.
        if( initState != 0 && addDemoCaptionFields )
        {
            builder.addFullRow( createCredentialsPanel() );
        }
        else
        {
            if( initState != 0 )
            {
                addDemoCaptionFields = loginMode.addLoginSwitchToDemoCaptionRowFields( isShowAllFields() );
            }

            if( addDemoCaptionFields )
            {
                addRow( renderZone, builder, getLoginForm().getUserLabel(), getUserNameField(), new JPanel() );

                if( initState == 0 )
                {
                    addRow( renderZone, builder, getLoginForm().getUserLabel(), getUserNameField(), createDemoCaptionRow() );
                }
            }
            else
            {
                addRow( renderZone, builder, getLoginForm().getUserLabel(), getUserNameField(), createDemoCaptionRow() );
            }
        }

        addDemoCaptionFields = loginMode.addPasswordField();

        if( initState != 0 )
        {
            if( addDemoCaptionFields )
            {
                builder.addRow( getLoginForm().getPasswordLabel(), getPasswordField(),
                        InputIndicator.wrap( capsLockWarning, true ) );
            }

            addDemoCaptionFields = loginMode.addTradingModeFields();
        }

        if( initState != 0 )
        {
            if( addDemoCaptionFields )
            {
                builder.addRow( getTradingModeLabel(), getTradingModeField(), new JLabel() );
            }

            addDemoCaptionFields = loginMode.showHorizontallyStretchedLoginFields( isShowAllFields() );
        }

        if( initState != 0 )
        {
            if( !addDemoCaptionFields )
            {
                builder.addRow( getSettingsLabel(), getSettingsField(), new JLabel() );
            }

            addDemoCaptionFields = isShowAllFields();
        }

        if( initState != 0 )
        {
            if( addDemoCaptionFields )
            {
                builder.addRow( getHostLabel(), getHostField(), getHostOptions() );
                builder.addRow( getPortLabel(), getPortField(), getPortOptions() );

                // The update row is added only for an install4j-updatable install that is not on
                // the applicant channel.
                addDemoCaptionFields = InstallerType.getInstance().isInstall4jUpdatable();

                if( addDemoCaptionFields )
                {
                    addDemoCaptionFields = AutoUpdater.isApplicantChannel();

                    if( !addDemoCaptionFields )
                    {
                        JPanel updateRow = new JPanel( new GridLayout( 1, 1 ) );
                        updateRow.add( getUpdateButton() );

                        builder.addRow( getUpdateLabel(), getUpdateField(), updateRow );
                    }

                    addDemoCaptionFields = isRemoteSettingsShown( loginMode );
                }
                else
                {
                    addDemoCaptionFields = isRemoteSettingsShown( loginMode );
                }
            }
            else
            {
                addDemoCaptionFields = isRemoteSettingsShown( loginMode );
            }
        }

        if( initState != 0 )
        {
            if( addDemoCaptionFields )
            {
                addCheckBoxRow( builder, storeSettingsBox, storeSettingsTip );
            }

            addDemoCaptionFields = isShowAllFields();
        }

        if( addDemoCaptionFields )
        {
            addCheckBoxRow( builder, migrateSettingsBox, migrateSettingsTip );
        }

        // The SSL box is added only in non-stretched mode. It appears when the stored SSL setting
        // is true, or when there is no stored setting and isSslOptionShown() is true.
        Boolean sslSetting = getLoginModel().getConnection().getSslSetting();
        boolean simpleMode = loginMode.showHorizontallyStretchedLoginFields( isShowAllFields() );

        if( initState != 0 )
        {
            if( !simpleMode )
            {
                if( sslSetting != null )
                {
                    simpleMode = sslSetting.booleanValue();

                    if( simpleMode )
                    {
                        addCheckBoxRow( builder, getUseSslBox(), getUseSslTip() );
                    }

                    simpleMode = loginMode.showHorizontallyStretchedLoginFields( isShowAllFields() );
                }
                else
                {
                    simpleMode = isSslOptionShown();

                    if( simpleMode )
                    {
                        addCheckBoxRow( builder, getUseSslBox(), getUseSslTip() );

                        simpleMode = loginMode.showHorizontallyStretchedLoginFields( isShowAllFields() );
                    }
                    else
                    {
                        simpleMode = loginMode.showHorizontallyStretchedLoginFields( isShowAllFields() );
                    }
                }
            }
            else
            {
                simpleMode = loginMode.showHorizontallyStretchedLoginFields( isShowAllFields() );
            }
        }

        // In non-stretched mode the options panel fills a full-width row, and the radios are
        // resynced with the stored answer.
        if( initState != 0 )
        {
            if( !simpleMode )
            {
                builder.addFullWidthFilledRow( optionsPanel );
            }

            updateRadioSelection();

            simpleMode = getLoginForm().isEmailMode();
        }

        // In email mode the options panel is always visible. Otherwise it is visible exactly when
        // the form's user name is valid. Either way the question colour is reset to normal text.
        if( simpleMode )
        {
            optionsPanel.setVisible( true );

            getGdprQuestionLabel().setForeground( getTextColor() );

            if( initState != 0 )
            {
                return renderZone;
            }
        }

        boolean isUserNameValid = getLoginForm().isUserNameValid();

        optionsPanel.setVisible( isUserNameValid );
        LoginWindow self = this;

        self.getGdprQuestionLabel().setForeground( getTextColor() );

        return renderZone;
    }

    /**
     * When getInitMode() is 0, both hasRemoteSettings() and the mode's addRemoteSettings for the
     * current show-all state must be true. With another mode, hasRemoteSettings() alone decides.
     */
    protected boolean isRemoteSettingsShown( LoginMode loginMode )
    {
        int initState = getInitMode();

        boolean hasRemoteSettings = hasRemoteSettings();

        if( initState == 0 )
        {
            if( !hasRemoteSettings )
            {
                hasRemoteSettings = false;
                return hasRemoteSettings;
            }

            hasRemoteSettings = loginMode.addRemoteSettings( isShowAllFields() );
        }

        if( initState != 0 )
        {
            return hasRemoteSettings;
        }

        if( hasRemoteSettings )
        {
            return true;
        }

        hasRemoteSettings = false;

        return hasRemoteSettings;
    }

    /**
     * False unless isLoginReady accepts the model. Then, when getInitState() is non-zero, a null
     * server flag gives false and TRUE or FALSE is returned as is.
     */
    private boolean hasRemoteSettings()
    {
        int initState = getInitState();

        LoginModel model = getLoginModel();

        if( isLoginReady( model ) )
        {
            Boolean serverFlag = model.getServerSettingsFlag();

            if( initState != 0 )
            {
                if( serverFlag == null )
                {
                    return false;
                }

                serverFlag = model.getServerSettingsFlag();
            }

            boolean enabled = serverFlag.booleanValue();

            if( initState == 0 )
            {
                return enabled;
            }

            if( enabled )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * When getInitState() is 0 the result is model.isReadOnly() itself. Otherwise it is true only
     * when the model is not read-only and the startup settings do not disable settings storage.
     */
    private boolean isLoginReady( LoginModel model )
    {
        int initState = getInitState();

        boolean blocked = model.isReadOnly();

        if( initState != 0 )
        {
            if( blocked )
            {
                return false;
            }

            blocked = getStartupSettings().isSettingsStorageDisabled();
        }

        if( initState == 0 )
        {
            return blocked;
        }

        if( !blocked )
        {
            return true;
        }

        blocked = false;

        return blocked;
    }

    /**
     * Formats the caption with the mobile app's tag text as its one argument, pads it 10 pixels on
     * the left and right, and adds it left-aligned to the panel.
     */
    private static void addSecondFactorNotice( JPanel panel )
    {
        String productName = Tags.mobileApp.getText();
        String caption = I18n.get( "DSA_ad_no_second_factor_auth_with_app_name" );
        String captionText = StringUtils.format( caption, new String[]{ productName } );

        HyperlinkPanel noticePanel = new HyperlinkPanel(
                captionText,
                BorderFactory.createEmptyBorder( 0, 10, 0, 10 ),
                UiComponents.createSeparator() );

        panel.add( UiComponents.wrapInBorderPanel( noticePanel, BorderLayout.WEST ) );
    }

    /**
     * Adds the listener to the component and then recurses into children. With getInitMode() 0 the
     * walk stops at non-containers and visits every child depth-first. With another mode, only the
     * first child at each level is visited.
     */
    private static void addKeyListenerRecursive( Component comp, KeyListener listener )
    {
        int initState = getInitMode();

        comp.addKeyListener( listener );

        Component comp2 = comp;

        if( initState == 0 )
        {
            if( !( comp2 instanceof Container ) )
            {
                return;
            }

            comp2 = comp;
        }

        for( Component child : ( (Container) comp2 ).getComponents() )
        {
            addKeyListenerRecursive( child, listener );

            if( initState != 0 )
            {
                break;
            }
        }
    }

    /**
     * Queued with invokeLater, so the caps-lock indicator update runs on the event thread after
     * the current event, including the layout change from onShowAllFields.
     */
    private void scheduleUiUpdate()
    {
        SwingUtilities.invokeLater( new CapsLockIndicatorUpdater( this ) );
    }

    @Override
    protected void onShowAllFields()
    {
        super.onShowAllFields();

        scheduleUiUpdate();
    }

    @Override
    protected void onUseSsl()
    {
        getLoginModel().getConnection().setUseSsl( getUseSslBox().isSelected() );
    }

    /**
     * With getInitMode() 0, a direct login with a host and port uses them and skips the region.
     * Otherwise the region is consulted when the default host is off or the connection is one of
     * DEFAULT_CONNECTIONS. A region that is missing or has port 0 or less falls back to
     * defaultHostAndPort. A region with a port but an empty host also falls back. For example, a
     * region with host h and port 4001 gives HostAndPort(h, 4001). The resulting host and ports
     * are logged at the end.
     */
    @Override
    protected void applyHostSettings( boolean directLogin, HostAndPort hostAndPort )
    {
        int initState = getInitMode();

        boolean lookupRegion = directLogin;

        if( initState == 0 )
        {
            if( lookupRegion && hostAndPort != null )
            {
                getLoginModel().setHostAndPort( hostAndPort );

                lookupRegion = false;
            }
            else
            {
                lookupRegion = getLoginModel().isUseDefaultHost();

                if( lookupRegion )
                {
                    lookupRegion = LoginModel.DEFAULT_CONNECTIONS.contains( getLoginModel().getConnection() );
                }
                else
                {
                    lookupRegion = true;
                }
            }
        }

        if( lookupRegion )
        {
            Region client = MiscUrls.getInstance().getRegion();

            if( initState == 0 )
            {
                if( client == null || client.getPort() <= 0 )
                {
                    getLoginModel().setHostAndPort( defaultHostAndPort );
                }
                else if( StringUtils.isNotEmpty( client.getHost() ) )
                {
                    getLoginModel().setHostAndPort( new HostAndPort( client.getHost(), client.getPort() ) );
                }
                else
                {
                    getLoginModel().setHostAndPort( defaultHostAndPort );
                }
            }
            else
            {
                if( client.getPort() != 0 )
                {
                    getLoginModel().setHostAndPort( new HostAndPort( client.getHost(), client.getPort() ) );
                    getLoginModel().setHostAndPort( defaultHostAndPort );
                }
                else
                {
                    getLoginModel().setHostAndPort( defaultHostAndPort );
                }
            }
        }

        logger.info( "host = " + getLoginModel().getConnection().getHost() );
        logger.info( "remotePort = " + getLoginModel().getConnection().getRemotePort() );
        logger.info( "localPort = " + getLoginModel().getConnection().getLocalPort() );
    }

    /**
     * Builds the credentials for a submit. With getInitMode() 0 and a valid form user name, the
     * demo user name is used with an empty password, the typed name becomes the account id, and
     * nothing is sent until the GDPR question is answered. Otherwise the trimmed name is used. The
     * password is the demo password when mode 0 and isLoginEnabled() are both true; otherwise it
     * is the typed password, and the account id is null.
     */
    @Override
    protected void onLogin()
    {
        int initState = getInitMode();

        LoginFormPanel profile = getLoginForm();

        String userName;
        String password;
        String accountId;

        if( initState == 0 && profile.isUserNameValid() )
        {
            userName = LoginCredentials.DEMO_CREDENTIALS.getUserName();
            password = "";
            accountId = getLoginForm().getTrimmedUserName();

            // The request is not sent until the GDPR question has an accepted answer as judged by
            // isGdprAnswered.
            if( !isGdprAnswered() )
            {
                highlightUnansweredGdprQuestion();

                return;
            }
        }
        else
        {
            if( initState == 0 )
            {
                profile = getLoginForm();
            }

            userName = profile.getTrimmedUserName();

            if( initState == 0 && isLoginEnabled() )
            {
                password = LoginCredentials.DEMO_CREDENTIALS.getPassword();
            }
            else
            {
                password = getLoginForm().getPassword();
            }

            accountId = null;
        }

        LoginCredentials source = new LoginCredentials( userName, password, accountId );

        // The second-factor info is looked up by the credential's user name, and the GDPR flag
        // records whether the accept radio is selected.
        source.setAuthInfo( JtsIniFile.getSecondFactor( source.getUserName() ) );
        source.setGdprAccepted( Boolean.valueOf( getGdprAcceptButton().isSelected() ) );

        // With a non-zero getInitMode() the credentials are built but no request is made.
        if( initState != 0 )
        {
            return;
        }

        // During an auto-restart the previous login settings and session info travel with the new
        // credentials, unless a password was typed (it then logs in as usual).
        if( AutoRestart.isRestarting() && StringUtils.isEmpty( password ) )
        {
            source.setLoginSettings( getStartupSettings().getLoginSettings() );
            source.setSessionInfo( getStartupSettings().getSessionInfo() );
        }

        logger.info( "LoginWindow.onLogin() - request MiscUrls" );

        // The request goes through LoginLauncher.runWhenConnected, which receives a
        // LoginCallbackTask holding this window and the credentials.
        LoginLauncher.runWhenConnected( new LoginCallbackTask( this, source ) );
    }

    /**
     * When getInitState() is 0, only a selected accept button counts as answered. Otherwise either
     * radio counts.
     */
    private boolean isGdprAnswered()
    {
        int initState = getInitState();

        boolean isSelected = getGdprAcceptButton().isSelected();

        if( initState != 0 )
        {
            if( !isSelected )
            {
                isSelected = getGdprDeclineButton().isSelected();

                if( initState != 0 )
                {
                    if( !isSelected )
                    {
                        return false;
                    }
                }

                isSelected = true;
            }

            return isSelected;
        }

        return isSelected;
    }

    /**
     * When getInitState() is non-zero, the question label turns to getErrorColor only if neither
     * radio is selected and the form's user name is valid. When it is 0, the colouring depends
     * only on the accept button's state. The repaint makes the new colour show at once.
     */
    private void highlightUnansweredGdprQuestion()
    {
        int initState = getInitState();

        boolean isSelected = getGdprAcceptButton().isSelected();

        if( initState != 0 )
        {
            if( isSelected )
            {
                return;
            }

            isSelected = getGdprDeclineButton().isSelected();
        }

        LoginWindow self;

        if( initState != 0 )
        {
            if( isSelected )
            {
                return;
            }

            self = this;

            if( initState == 0 )
            {
                self.repaint();

                return;
            }

            isSelected = self.getLoginForm().isUserNameValid();
        }

        if( !isSelected )
        {
            return;
        }

        getGdprQuestionLabel().setForeground( getErrorColor() );
        self = this;

        self.repaint();
    }

    /**
     * When getInitState() is non-zero, the GDPR highlight is re-checked first. The event is then
     * passed to the LoginPanel2 header only under the override and only when both contentHolder
     * and its header are non-null.
     */
    @Override
    protected void onTradingModeChanged()
    {
        int initState = getInitState();

        super.onTradingModeChanged();

        LoginWindow self = this;

        if( initState != 0 )
        {
            self.highlightUnansweredGdprQuestion();

            if( !JtsIniFile.isOverrideEnabled() )
            {
                return;
            }

            self = this;
        }

        LoginPanel2 holder = self.contentHolder;

        if( initState != 0 )
        {
            if( holder == null )
            {
                return;
            }

            holder = contentHolder;
        }

        AbstractLoginPanel header = holder.getHeader();

        if( initState != 0 )
        {
            if( header == null )
            {
                return;
            }

            header = contentHolder.getHeader();
        }

        header.onTradingModeChanged();
    }

    /**
     * A selection change re-checks whether the GDPR question must be flagged.
     */
    @Override
    protected void onSelectionChanged()
    {
        super.onSelectionChanged();

        highlightUnansweredGdprQuestion();
    }

    /**
     * Only one answer is kept: the Logon/GDPRQuestion entry holds "accountKey,true" or
     * "accountKey,false", and each write replaces the previous account's answer.
     */
    private void storeGdprAnswer( String username, boolean isSelected )
    {
        JtsIniFile.writeIniString( "Logon", "GDPRQuestion", LoginLauncher.toAccountKey( username ) + "," + String.valueOf( isSelected ) );
    }

    /**
     * Returns null unless the stored entry splits into exactly two comma-separated parts. When
     * getInitState() is non-zero, it also returns null if the first part is not this user's
     * account key. Otherwise Boolean.valueOf maps "true" (any case) to TRUE and any other text to
     * FALSE. For example, "K,true" read for key K gives TRUE.
     */
    private Boolean loadGdprAnswer( String username )
    {
        int initState = getInitState();

        String[] gdpr = JtsIniFile.readIniString( "Logon", "GDPRQuestion", "" ).split( "," );

        if( gdpr.length != 2 )
        {
            return null;
        }

        String accountId = LoginLauncher.toAccountKey( username );

        if( initState != 0 )
        {
            if( !accountId.equals( gdpr[ 0 ] ) )
            {
                return null;
            }

            accountId = gdpr[ 1 ];
        }

        return Boolean.valueOf( accountId );
    }

    /**
     * Stops the focus listener, marks the window logged in and saves the second-factor settings.
     * The GDPR answer is stored only for a valid form user name. When getInitState() is non-zero,
     * the question must also have been answered.
     */
    @Override
    public void onLoginSuccess()
    {
        removeWindowFocusListener( focusListener );

        setLoggedIn( true );

        int initState = getInitState();

        JtsIniFile.saveSecondFactorSettings( getStartupSettings().getSecondFactorSettings() );

        boolean userValid = getLoginForm().isUserNameValid();

        if( initState != 0 )
        {
            if( !userValid )
            {
                return;
            }

            LoginWindow self = this;

            if( initState == 0 )
            {
                self.storeGdprAnswer( getUserNameField().getText(), getGdprAcceptButton().isSelected() );

                return;
            }

            userValid = self.isGdprAnswered();
        }

        if( !userValid )
        {
            return;
        }

        LoginWindow self = this;

        self.storeGdprAnswer( getUserNameField().getText(), getGdprAcceptButton().isSelected() );
    }

    /**
     * Routes through onWindowClosed, which ends the process.
     */
    @Override
    public void closeWindow()
    {
        onWindowClosed();
    }

    /**
     * Reached through runFinishLogin. It persists the login, connection, trading mode, options,
     * connection name, window state, last user and last mode, in that order, after clearing the
     * logged-in flag. With getInitMode() 0, an exit request stops here before the welcome screen
     * and validator start. On a first start, a new-account source marks the model as a new
     * account. The UI is disabled before connectValidator starts.
     */
    private void finishLogin( LoginCredentials source )
    {
        saveLoginFields();

        saveConnectionFields();

        saveTradingMode();

        int initState = getInitMode();

        setLoggedIn( false );

        saveOptions();

        JtsIniFile.saveConnectionName( getLoginModel().getConnection().getName() );

        saveWindowState();

        JtsIniFile.saveLastUser( getLoginModel().getLastUser() );
        JtsIniFile.saveLastMode( getLoginModel().getLastMode() );

        boolean exitRequested = isExitRequested();
        boolean checkNewAccount = exitRequested;

        if( initState == 0 )
        {
            if( exitRequested )
            {
                return;
            }

            checkNewAccount = getLoginModel().isFirstStart();
        }

        if( checkNewAccount )
        {
            if( initState != 0 || source != null )
            {
                if( source.isNewAccount() )
                {
                    getLoginModel().setNewAccount( true );
                }
            }
        }

        WelcomeManager.show( this, getLoginModel().getWelcomeInfo(), source );

        setUiEnabled( false );

        LoginWindow self = this;

        self.connectValidator( source );
    }

    /**
     * When getInitState() is non-zero, any previous monitor is destroyed and a new one is created
     * only if the launch options support it. The controller receives the monitor, or null, and
     * start runs only for a non-null monitor.
     */
    private void connectValidator( LoginCredentials source )
    {
        int initState = getInitState();

        if( initState != 0 )
        {
            if( validator != null )
            {
                validator.destroy();
            }

            validator = null;
        }

        ConnectionListener loginListener = connectionFactory.createConnectionListener( source );

        if( initState != 0 )
        {
            if( NetworkConnectivityMonitor.isSupported( getLoginContext() ) )
            {
                validator = new NetworkConnectivityMonitor( loginListener );
            }

            connectionFactory.setValidator( validator );
        }

        NetworkConnectivityMonitor current = this.validator;

        if( initState != 0 )
        {
            if( current == null )
            {
                return;
            }

            current = this.validator;
        }

        current.start();
    }

    /**
     * The runner is kept for onWindowClosed instead of running now; disposing the window is the
     * only immediate action.
     */
    @Override
    public void exitSession( Runnable runner )
    {
        exitAction = runner;

        logger.info( "LoginWindow.exitSession()" );

        dispose();
    }

    /**
     * Any Throwable from the exit action is logged and swallowed, so System.exit(0) is always
     * reached after the attempt.
     */
    @Override
    public void onWindowClosed()
    {
        int initState = getInitMode();

        logger.info( "Application exit" );

        try
        {
            Runnable runner = exitAction;

            if( initState != 0 || runner != null )
            {
                runner.run();
            }
        }
        catch( Throwable e )
        {
            logger.error( e );
        }

        System.exit( 0 );
    }

    @Override
    protected void onCancel()
    {
        logger.info( "Cancel login" );

        dispose();
    }

    /**
     * The global dispatcher is removed before the base dispose, so it is gone even if the base
     * dispose throws. Any Exception from the base dispose is caught and ignored, so onCancel and
     * exitSession continue.
     */
    @Override
    public void dispose()
    {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher( keyDispatcher );

        try
        {
            super.dispose();
        }
        catch( Exception e )
        {
        }
    }

    /**
     * Shows the message, then deals with the current connection. When getInitState() is non-zero,
     * the process exits if there is no current ConnectionManager; otherwise that manager is
     * deactivated and the window stays. When it is 0, the manager is deactivated and the process
     * exits.
     */
    @Override
    public void showErrorDialog( String errorMessage )
    {
        int initState = getInitState();

        toFront();

        MessageDialog.create( null, errorMessage, 1, -1, null, false, true ).show();

        ConnectionManager connectionManager = ConnectionRegistry.getCurrent();

        if( initState != 0 )
        {
            if( connectionManager == null )
            {
                System.exit( 0 );

                return;
            }
        }

        connectionManager.setActive( false );

        if( initState != 0 )
        {
            return;
        }

        System.exit( 0 );
    }

    /**
     * With getInitMode() 0 the migrate box follows the enabled flag. Enabling re-runs
     * updateStoreSettingsState, which may still keep the store box disabled, and disabling forces
     * the store box off. Enabling also asks the form to remember the password.
     */
    @Override
    public void setUiEnabled( boolean enabled )
    {
        super.setUiEnabled( enabled );
        int initState = getInitMode();

        if( initState == 0 )
        {
            migrateSettingsBox.setEnabled( enabled );

            if( enabled )
            {
                updateStoreSettingsState();
            }
            else
            {
                storeSettingsBox.setEnabled( false );
            }
        }
        else
        {
            migrateSettingsBox.setEnabled( enabled );
        }

        if( enabled )
        {
            getLoginForm().rememberPassword();
        }
    }

    /**
     * When getInitState() is non-zero and all fields are shown, the "<br>" breaks are removed so
     * the caption fits on one line in the wider form.
     */
    private void updateDemoCaption()
    {
        int initState = getInitState();

        String labelText = String.format( I18n.get( "Demo_caption" ), Integer.toString( (int)( demoCaptionScale * UiScale.getScaleFactor() ) ) );

        LoginWindow self = this;

        if( initState != 0 )
        {
            if( self.isShowAllFields() )
            {
                labelText = labelText.replace( "<br>", "" );
            }

            self = this;
        }

        self.demoCaption.setText( labelText );
    }

    /**
     * Depends on contentHolder having been created by buildLayout. It shows or hides the scroll
     * pane, updates the remote settings and refreshes the header state.
     */
    @Override
    protected void applyDemoVisibility( boolean remoteSettingsShown )
    {
        contentHolder.getScrollPane().setVisible( remoteSettingsShown );
        updateRemoteSettings( remoteSettingsShown );
        contentHolder.getHeader().refreshState();
    }

    /**
     * The title and cancel texts are always refreshed. With getInitMode() 0, the check box labels,
     * tooltips, form labels and, under the override, the demo button text are refreshed too, and
     * field validation is reactivated.
     */
    @Override
    protected void refreshTexts()
    {
        super.refreshTexts();

        int initState = getInitMode();

        updateDemoCaption();

        setTitle( I18n.get( "Login" ) );
        getCancelButton().setText( I18n.get( "Cancel" ) );
        if( initState == 0 )
        {
            if( JtsIniFile.isOverrideEnabled() )
            {
                updateDemoButton();
            }
            migrateSettingsBox.setText( I18n.get( "Attempt_to_migrate_settings" ) );
            storeSettingsBox.setText( I18n.get( "Store_settings_on_server" ) );
            storeSettingsTip.setToolTipText( I18n.get( "Store_settings_on_server_Tip" ) );
            migrateSettingsTip.setToolTipText( I18n.get( "Migrate_settings_tip" ) );
            loginForm.updateLabels();

            getFieldValidator().setActive( true );
        }
    }

    /**
     * Invoked from the migrate box listener; the work is passed to StringUtils.runLater as a
     * RefreshTask holding this window.
     */
    private void openMigrationDialog()
    {
        StringUtils.runLater( new RefreshTask( this ) );
    }

    /**
     * Picks the settings folder for the typed user. With getInitMode() 0, an empty
     * settings-directory name returns without change, and the fallback is the first location from
     * ConfigLocator. The user's folder under the model's settings directory must exist and be
     * readable and writable. If it is, the model's settings directory itself (not the user folder)
     * is applied; otherwise the fallback is used.
     */
    private void prepareSettingsDir()
    {
        int initState = getInitMode();

        String username = LoginCredentials.normalizeUserName( getLoginForm().getTrimmedUserName() );

        String clientId = LoginLauncher.getSettingsDirName( username );
        String defaultDir = clientId;

        if( initState == 0 )
        {
            if( !StringUtils.isNotEmpty( defaultDir ) )
            {
                return;
            }

            defaultDir = ConfigLocator.locations.find( null )[ 0 ].getPath();
        }

        File primaryDir = new File( getLoginModel().getSettingsDirectory() );
        File userDir = new File( primaryDir, clientId );

        boolean usable = userDir.isDirectory();

        if( initState == 0 )
        {
            usable = usable && userDir.canRead() && userDir.canWrite();
        }

        if( usable )
        {
            useSettingsDirectory( primaryDir );

            return;
        }

        // fall back to the default location when the user folder is not usable
        useSettingsDirectory( new File( defaultDir ) );
    }

    private void onModeRadioSelected( ActionEvent e )
    {
        getGdprQuestionLabel().setForeground( getTextColor() );
        repaint();
    }

    private void onAltModeRadioSelected( ActionEvent e )
    {
        getGdprQuestionLabel().setForeground( getTextColor() );
        repaint();
    }


    @Override
    public LoginPanel2 getMainPanel()
    {
        return contentHolder;
    }

    /**
     * Exposes the LoginController's launch options; connectValidator passes them to
     * NetworkConnectivityMonitor.isSupported.
     */
    @Override
    public LaunchOptions getLoginContext()
    {
        return connectionFactory.getOptions();
    }

    boolean isPrimaryModeChecked()
    {
        return storeSettingsBox.isSelected();
    }

    boolean isSecondaryModeChecked()
    {
        return migrateSettingsBox.isSelected();
    }

    /** The modern form is the more-options panel itself, so its rows count as all fields shown. */
    boolean isModeOptionShown( LoginMode loginMode )
    {
        return hasRemoteSettings() && loginMode.addRemoteSettings( true );
    }

    JCheckBox primaryModeBox()
    {
        return storeSettingsBox;
    }

    JLabel primaryModeLabel()
    {
        return storeSettingsTip;
    }

    JCheckBox secondaryModeBox()
    {
        return migrateSettingsBox;
    }

    JLabel secondaryModeLabel()
    {
        return migrateSettingsTip;
    }

    /**
     * Package-level entry points into private members, for the helper classes in this package.
     */
    static void runFinishLogin( LoginWindow window, LoginCredentials source )
    {
        window.finishLogin( source );
    }

    static void runPrepareSettingsDir( LoginWindow window )
    {
        window.prepareSettingsDir();
    }

    static void runUpdateStoreSettingsState( LoginWindow window )
    {
        window.updateStoreSettingsState();
    }

    static void runSetStoreSettingsSelected( LoginWindow window, boolean selected )
    {
        window.setStoreSettingsSelected( selected );
    }

    /**
     * True only while setStoreSettingsSelected is between raising and clearing the flag in mode 0,
     * which lets a listener tell a programmatic change from a click.
     */
    static boolean isStoreSettingsChecked( LoginWindow window )
    {
        return window.updatingStoreSettings;
    }

    /**
     * While set, mode-0 calls to setStoreSettingsSelected are ignored; the caller must set it back
     * to false.
     */
    static void setProgrammaticUpdate( LoginWindow window, boolean programmatic )
    {
        window.programmaticUpdate = programmatic;
    }

    static LoginPanel2 getBackingPanel( LoginWindow window )
    {
        return window.contentHolder;
    }

    static JLabel getCapsLockLabel( LoginWindow window )
    {
        return window.capsLockWarning;
    }

}
