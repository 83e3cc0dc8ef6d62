/*
 * Builds every input component of the login window as a field at construction and hands them out
 * through getters, including generic row names (top, middle, lower, bottom) that map onto the
 * region, settings, host, port and proxy widgets. The constructor stores the new window in the
 * static current, which the static mode helpers read and skip while it is null. Shared methods
 * such as setMoreShown, setSslState, refreshView and applyTheme do the common work and call the
 * abstract hooks a subclass supplies. One Styler, reached through three static getters, keeps weak
 * sets of styled components and re-applies the flat look when updateStyles runs.
 */
package obtator.jclient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Window;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import feature.configure.language.SupportedLocale;
import obtator.autoupdate.AutoUpdateServiceProvider;
import obtator.autoupdate.InstallerType;
import obtator.autoupdate.PreferredChannel;
import obtator.autoupdate.PreferredChannelCellRenderer;
import obtator.autoupdate.PreferredChannelComboBoxModel;
import obtator.feature.configure.language.LocaleManager;
import obtator.i18n.I18n;
import obtator.i18n.LocaleUtils;
import obtator.jclient.AbstractLoginDialog.TradingMode;
import obtator.jclient.login.LaunchOptions;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginLauncher;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.LauncherRoundedButtonUI;
import obtator.jutils.inputmethod.InputIndicator;
import obtator.jtscomponents.plaf.modern.ModernButtonBar;

/**
 * The login window as its panels, listeners and runnables see it: the shared input components
 * (user, password, mode toggle, banners, option rows), the guard values of the login classes and
 * the component styling of the launcher.
 */
public abstract class ClientSession2 extends LauncherFrame implements ClientSession {
    private static final Logger logger = LogManager.getLogger(ClientSession2.class);
    /**
     * The single Styler of the launcher; getInstance, getStyleHelper and getStyler all return this
     * one object, and every session's registerComponent adds to it.
     */
    private static final Styler styler = new Styler();
    /**
     * Set to each new window at the start of its construction, before any subclass constructor
     * body runs; volatile so other threads see the latest assignment, and static helpers copy it
     * to a local before use.
     */
    private static volatile ClientSession2 current;
    private static ModernButtonBar buttonBar;

    protected final JButton loginButton = new JButton();
    protected final JButton cancelButton = new JButton();
    /**
     * Built in the constructor from this window and the translated paper and live captions, and
     * later driven by applyTradingMode and applyModeSelection.
     */
    protected final TradingModeLabel modeToggle;
    protected final SimulatedBanner banner = new SimulatedBanner();
    protected final SimulatedBanner alternateBanner = new SimulatedBanner();
    protected final JLabel capsLockLabel = new JLabel();
    protected final JLabel hintLabel = new JLabel();
    /**
     * Shows HTML and is read-only; both are set in the constructor.
     */
    protected final JTextPane hintPane = new JTextPane();
    protected final KeyboardPanel keyboardPanel = new KeyboardPanel();
    protected final JLabel titleLabel = new JLabel();

    protected final JLabel regionLabel = new JLabel();
    protected final JComboBox<Object> regionCombo = new JComboBox<>();
    protected final JLabel languageLabel = new JLabel();
    protected final JButton languageButton = new JButton();
    protected final JLabel settingsLabel = new JLabel();
    protected final JTextField settingsField = new JTextField(20);
    protected final JLabel hostLabel = new JLabel();
    protected final JTextField hostField = new JTextField(20);
    protected final JButton hostOptions = new JButton();
    protected final JLabel portLabel = new JLabel();
    protected final JTextField portField = new JTextField(6);
    protected final JLabel portOptions = new JLabel();
    protected final JLabel proxyHostLabel = new JLabel();
    protected final JTextField proxyHostField = new JTextField(20);
    protected final JLabel proxyPortLabel = new JLabel();
    protected final JTextField proxyPortField = new JTextField(6);
    protected final JLabel proxyExtra = new JLabel();
    protected final JLabel timeZoneLabel = new JLabel();
    protected final JTextField timeZoneField = new JTextField(20);
    protected final JButton timeZoneButton = new JButton();
    protected final JLabel preferredChannelLabel = new JLabel();
    /**
     * The model supplies the update channels; isPreferredChannelShown is true only while it holds
     * at least one item.
     */
    protected final JComboBox<PreferredChannel> preferredChannelField = new JComboBox<>(new PreferredChannelComboBoxModel());
    protected final JButton preferredChannelOption = new JButton();
    protected final JCheckBox useSslBox = new JCheckBox();
    protected final JLabel useSslTip = new JLabel();
    protected final JCheckBox sslOption = new JCheckBox();
    protected final JCheckBox settingsOverrideBox = new JCheckBox();
    protected final JLabel settingsOverrideLabel = new JLabel();
    protected final JPopupMenu regionPopup = new JPopupMenu();
    protected final JPanel mirrorPanel = new JPanel();
    protected final JPanel fieldsPanel = new JPanel();

    final JLabel footerLabel = new JLabel();
    /**
     * The footer row reuses the time-zone field and button rather than new components, so a change
     * made through either name hits the same widget.
     */
    final JTextField footerField = timeZoneField;
    final JComponent footerExtra = timeZoneButton;

    /**
     * Read and replaced only through the static windowOf and setWindowOf helpers.
     */
    private Window childWindow;
    /**
     * Built lazily by getPasswordAccessory on its first call.
     */
    private JLabel passwordAccessory;
    /**
     * Expanded state of the more-options form; written only by setMoreShown and read by three
     * getters.
     */
    private boolean moreShown;
    /**
     * A one-shot action; runDeferredAction clears it before running it.
     */
    private Runnable deferredAction;

    protected ClientSession2(String title) {
        super(title);
        current = this;
        modeToggle = new TradingModeLabel(this, I18n.get("Paper_Trading"), I18n.get("Live_Trading"));
        // The caps-lock warning starts hidden with its translated text already set.
        capsLockLabel.setText(I18n.get("Cap_Lock_Warning"));
        capsLockLabel.setVisible(false);
        hintPane.setContentType("text/html");
        hintPane.setEditable(false);
        // The time-zone and settings fields are display-only, and sslOption stays disabled until
        // setSslState turns SSL on.
        timeZoneField.setEditable(false);
        settingsField.setEditable(false);
        sslOption.setEnabled(false);
        // Passes the combo's current renderer to the channel renderer instead of discarding it.
        preferredChannelField.setRenderer(new PreferredChannelCellRenderer(preferredChannelField.getRenderer()));
        // Apply and Restart: another channel chosen restarts through the update service on it
        preferredChannelOption.addActionListener(e -> {
            // Nothing happens when no channel is selected or when the selected one is the same
            // object the update service already reports; the comparison is a reference check with
            // !=.
            PreferredChannel channel = (PreferredChannel) preferredChannelField.getSelectedItem();
            if (channel != null && channel != AutoUpdateServiceProvider.getService().getPreferredChannel()) {
                AutoUpdateServiceProvider.getService().restartJvm(channel);
            }
        });
        // Points the inherited mainPanel, topPanel and tooltipSource at this window's fields
        // panel, mirror panel and SSL tip label, once super(title) has returned.
        mainPanel = fieldsPanel;
        topPanel = mirrorPanel;
        tooltipSource = useSslTip;
    }

    // ---- guard values (each keeps its callers' working branch live) ----

    public static int controlFlagOn() {
        // Fixed results that ignore all state: controlFlagOn and guardFlag give 1, controlFlagOff
        // and skipFlag give 0.
        return 1;
    }

    public static int controlFlagOff() {
        return 0;
    }

    public static int guardFlag() {
        return 1;
    }

    public static int skipFlag() {
        return 0;
    }

    // ---- static services ----

    public static Styler getInstance() {
        // Three getter names for the one static Styler.
        return styler;
    }

    public static Styler getStyleHelper() {
        return styler;
    }

    public static Styler getStyler() {
        return styler;
    }

    static Logger getLogger() {
        return logger;
    }

    /** The open login window, or null before one is built. */
    public static ClientSession2 getCurrent() {
        // Each newly constructed window replaces the previous value; nothing in this class clears
        // it.
        return current;
    }

    public static void setButtonBar(ModernButtonBar bar) {
        // Kept in a static, so one bar is shared by every session.
        buttonBar = bar;
    }

    static boolean isLoginMode() {
        // Asks LoginLauncher on every call rather than storing the answer.
        return LoginLauncher.isLoginMode();
    }

    /** Maps the ini trading-mode code to a mode: "p" is paper, anything else live. */
    static TradingMode normalizeMode(String code) {
        // Surrounding spaces and case are ignored, so " P " matches the same code as "p"; a null
        // code reaches equalsIgnoreCase(null), which is false, so it maps to LIVE.
        return JtsIniFile.PAPER_MODE_CODE.equalsIgnoreCase(code == null ? null : code.trim())
                ? TradingMode.PAPER : TradingMode.LIVE;
    }

    /** Modern layout: selects the mode on the toggle; every later toggle click runs onChange. */
    static void applyTradingMode(TradingMode mode, Runnable onChange) {
        // Read once into a local so the null check and both uses see the same window even if
        // another one is constructed meanwhile.
        ClientSession2 session = current;
        if (session == null) {
            // Before any window exists the mode is not shown and onChange is never registered.
            return;
        }
        session.modeToggle.setPaperMode(mode == TradingMode.PAPER);
        // Each call registers onChange again on the same toggle.
        session.modeToggle.addSelectionListener(onChange);
    }

    /** Classic layout: a mode chosen in the combo is shown on the toggle and banner too. */
    static void applyModeSelection(Object item) {
        ClientSession2 session = current;
        // Anything other than a TradingMode, including null, is ignored, as is any call before a
        // window exists.
        if (session != null && item instanceof TradingMode) {
            session.modeToggle.setPaperMode(item == TradingMode.PAPER);
        }
    }

    static SupportedLocale toSupportedLocale(Locale locale) {
        if (locale == null) {
            return null;
        }
        // Scans the supported locales in order and returns the first whose name maps to an equal
        // Locale; a null argument or no match gives null.
        for (SupportedLocale supported : LocaleManager.getSupportedLocales()) {
            // Calling equals on the argument means a null from LocaleUtils.getLocale simply fails
            // to match instead of throwing.
            if (locale.equals(LocaleUtils.getLocale(supported.getName()))) {
                return supported;
            }
        }
        return null;
    }

    static void clearPasswordOf(ClientSession2 session) {
        // Goes through getPasswordField, so it clears the password field of whatever form the
        // subclass currently returns.
        session.getPasswordField().setText("");
    }

    static JPopupMenu popupOf(ClientSession2 session) {
        return session.regionPopup;
    }

    static Window windowOf(ClientSession2 session) {
        return session.childWindow;
    }

    static void setWindowOf(ClientSession2 session, Window window) {
        session.childWindow = window;
    }

    static ClientSession2 controllerOf(ClientSession2 session) {
        // controllerOf and loginOf both return the very session they are given.
        return session;
    }

    static ClientSession2 loginOf(ClientSession2 session) {
        return session;
    }

    static JCheckBox useSslBoxOf(ClientSession2 session) {
        return session.useSslBox;
    }

    static JCheckBox sslOptionOf(ClientSession2 session) {
        return session.sslOption;
    }

    static JComboBox<AbstractLoginDialog.TradingMode> comboOf(ClientSession2 session) {
        // Both combo helpers ask getLoginForm on every call, so they follow whichever form the
        // subclass currently returns.
        return session.getLoginForm().getTradingModeCombo();
    }

    static JComboBox<AbstractLoginDialog.TradingMode> tradingModeComboOf(ClientSession2 session) {
        return session.getLoginForm().getTradingModeCombo();
    }

    static JComponent referencePanelOf(ClientSession2 session) {
        return session.fieldsPanel;
    }

    static Component getWidthReference(ClientSession2 session) {
        // The login button is the width reference, the same component getMainComponent returns.
        return session.loginButton;
    }

    static void resetLoginPanel(ClientSession2 session) {
        // Fields are reset before refreshFields runs, so the subclass refresh works on the cleared
        // values.
        session.resetFields();
        session.refreshFields();
    }

    static void resetOwner(ClientSession2 session) {
        // resetOwner and initOwner only forward to refreshView and to the subclass's initialize.
        session.refreshView();
    }

    static void initOwner(ClientSession2 session) {
        session.initialize();
    }

    // ---- implemented by the login window ----

    public abstract LoginFormPanel getLoginForm();

    public abstract LoginMode getLoginMode();

    /**
     * May return null; setMoreShown checks it before touching visibility.
     */
    public abstract LoginPanel2 getMainPanel();

    public abstract LaunchOptions getLoginContext();

    /**
     * Picks the colours in applyTheme.
     */
    public abstract boolean isPaperTrading();

    abstract AbstractLoginWindow getController();

    abstract void initialize();

    abstract void updateLayout();

    abstract boolean isMissingCredentials();

    abstract void onMissingCredentials();

    abstract void onLongUsername();

    abstract void onSelectRegion();

    /**
     * Run by resetLoginPanel after resetFields.
     */
    protected abstract void refreshFields();

    /**
     * Run by refreshView and applyLocale to reload translated texts.
     */
    protected abstract void refreshTexts();

    protected abstract void onLogin();

    /**
     * Run by setSslState after the box and sslOption have been brought in line.
     */
    protected abstract void onUseSsl();

    protected abstract void onShowAllFields();

    protected abstract void onNoUsernameLoginToDemo();

    /**
     * Run by onSecondaryAction.
     */
    protected abstract void onCancel();

    /**
     * Run by updateTradingModes after the modes reload, and by apply.
     */
    protected abstract void onTradingModeChanged();

    /**
     * setMoreShown calls applyDemoVisibility first and then this, both with the same flag.
     */
    protected abstract void applyVisibility(boolean visible);

    protected abstract void applyDemoVisibility(boolean shown);

    // ---- shared components ----

    public LoginFormPanel getLoginFormPanel() {
        return getLoginForm();
    }

    public TradingModeLabel getModeToggle() {
        return modeToggle;
    }

    @Override
    public JButton getLoginButton() {
        return loginButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JTextField getUsernameField() {
        // getUsernameField, getUserNameField and getUserField all return the same field of the
        // current form.
        return getLoginForm().getUserNameField();
    }

    public JTextField getUserNameField() {
        return getLoginForm().getUserNameField();
    }

    @Override
    public JTextField getUserField() {
        return getLoginForm().getUserNameField();
    }

    @Override
    public JPasswordField getPasswordField() {
        return getLoginForm().getPasswordField();
    }

    public Component getMainComponent() {
        return loginButton;
    }

    public KeyboardPanel getKeyboardPanel() {
        return keyboardPanel;
    }

    public boolean hasBanner() {
        // Always true here.
        return true;
    }

    public SimulatedBanner getBanner() {
        return banner;
    }

    public SimulatedBanner getAlternateBanner() {
        return alternateBanner;
    }

    public JLabel getCapsLockLabel() {
        return capsLockLabel;
    }

    /** Sits after the caps-lock text: the input-method warning of the password field. */
    public Component getPasswordAccessory() {
        // Created on the first call for the password field current at that moment; later calls
        // return the same component.
        if (passwordAccessory == null) {
            passwordAccessory = InputIndicator.createIndicator(getPasswordField(), false);
        }
        return passwordAccessory;
    }

    public JLabel getHintLabel() {
        return hintLabel;
    }

    public JTextPane getHintPane() {
        return hintPane;
    }

    /** Modern layout: the caption in front of the demo link ("Already a customer?"). */
    public JLabel getTitleLabel() {
        // Which label comes back depends on the override flag at each call: hintLabel under the
        // override, titleLabel otherwise.
        return JtsIniFile.isOverrideEnabled() ? hintLabel : titleLabel;
    }

    public boolean isLogoHidden() {
        // True when the installer type reports a white-labelled build.
        return InstallerType.getInstance().isInstall4jWhiteLabeled();
    }

    // the rows of the modern "more options" form, top to bottom

    public JLabel preferredChannelLabel() {
        return preferredChannelLabel;
    }

    public JComponent preferredChannelField() {
        return preferredChannelField;
    }

    public JComponent preferredChannelOption() {
        return preferredChannelOption;
    }

    public boolean isPreferredChannelShown() {
        return preferredChannelField.getItemCount() > 0;
    }

    public JLabel topLabel() {
        // The generic row names map onto concrete widgets: top is region, middle is settings,
        // middle option is host, lower is port, lower option is proxy host, bottom is proxy port.
        return regionLabel;
    }

    public JComponent topField() {
        return regionCombo;
    }

    public JLabel languageLabel() {
        return languageLabel;
    }

    public JComponent languageComponent() {
        return languageButton;
    }

    public JLabel middleLabel() {
        return settingsLabel;
    }

    public JComponent middleField() {
        return settingsField;
    }

    public JLabel middleOptionLabel() {
        return hostLabel;
    }

    public JComponent middleOptionField() {
        return hostField;
    }

    public JComponent middleOptionExtra() {
        return hostOptions;
    }

    public JLabel lowerLabel() {
        return portLabel;
    }

    public JComponent lowerField() {
        return portField;
    }

    public JComponent lowerExtra() {
        return portOptions;
    }

    public JLabel lowerOptionLabel() {
        return proxyHostLabel;
    }

    public JComponent lowerOptionField() {
        return proxyHostField;
    }

    public JComponent lowerOptionExtra() {
        return proxyExtra;
    }

    public JLabel bottomLabel() {
        return proxyPortLabel;
    }

    public JComponent bottomField() {
        return proxyPortField;
    }

    public JCheckBox sessionOptionBox() {
        // The session option pair is the settings-override box and its label.
        return settingsOverrideBox;
    }

    public JLabel sessionOptionLabel() {
        return settingsOverrideLabel;
    }

    public JCheckBox toggleOptionBox() {
        // The toggle option is the use-SSL box; the toggled option is sslOption, which setSslState
        // enables only while SSL is on, labelled by the SSL tip.
        return useSslBox;
    }

    public JComponent toggledOptionBox() {
        return sslOption;
    }

    public JLabel toggledOptionLabel() {
        return useSslTip;
    }

    // ---- state ----

    public boolean isMoreShown() {
        // isMoreShown, isMorePanelExpanded and showsLoginForm all report the same flag.
        return moreShown;
    }

    public boolean isMorePanelExpanded() {
        return moreShown;
    }

    public boolean showsLoginForm() {
        return moreShown;
    }

    /** Expands or collapses the modern "more options" form. */
    public void setMoreShown(boolean shown) {
        // The flag is stored even before the main panel exists; visibility is applied only when
        // getMainPanel is non-null, demo part first, then the fields.
        moreShown = shown;
        if (getMainPanel() != null) {
            applyDemoVisibility(shown);
            applyVisibility(shown);
        }
        // Later, so the caller still sees the old size when it re-centres the window.
        SwingUtilities.invokeLater(this::pack);
    }

    public void setSslState(boolean useSsl) {
        // The box is touched only when its selection differs; sslOption's enabled state follows
        // useSsl, and onUseSsl runs on every call.
        if (useSslBox.isSelected() != useSsl) {
            useSslBox.setSelected(useSsl);
        }
        sslOption.setEnabled(useSsl);
        onUseSsl();
    }

    public void setEnabledState(boolean enabled) {
        // UI parts first, then the window itself, both with the same flag.
        setUiEnabled(enabled);
        setEnabled(enabled);
    }

    /** The secondary button cancels the login. */
    public void onSecondaryAction() {
        onCancel();
    }

    public void updateTradingModes() {
        // Modes reload on the form before the subclass reacts, so onTradingModeChanged sees the
        // new list.
        getLoginForm().reloadTradingModes();
        onTradingModeChanged();
    }

    /** Applies the trading mode now shown to the panels and backgrounds. */
    void apply() {
        onTradingModeChanged();
    }

    /** Keeps an action to run once the window is ready (see runDeferredAction). */
    void setDeferredAction(Runnable action) {
        // A later call replaces an action not yet run; only the last one survives.
        deferredAction = action;
    }

    public void runDeferredAction() {
        // Cleared before running, so the action runs at most once and any action it sets anew
        // stays pending for the next call.
        Runnable action = deferredAction;
        deferredAction = null;
        if (action != null) {
            action.run();
        }
    }

    public void resizeLater(int delayMillis) {
        // One-shot Swing timer: pack runs once on the event thread after delayMillis, so 300 gives
        // a single pack about 300 ms later; each call starts its own timer.
        Timer timer = new Timer(delayMillis, e -> pack());
        timer.setRepeats(false);
        timer.start();
    }

    public void refreshView() {
        // Texts first, then layout and paint, so the layout is computed from the new texts.
        refreshTexts();
        revalidate();
        repaint();
    }

    /** Called when a server notice arrives, and after the language changes. */
    public void refreshDisplay() {
        // refreshDisplay and update both just run refreshView.
        refreshView();
    }

    /** The root view update after a language change. */
    public void update() {
        refreshView();
    }

    @Override
    public LoginContext getContext() {
        // Comes from the static launcher, so every session returns the same context.
        return LoginLauncher.getContext();
    }

    public void applySupportedLocale(SupportedLocale locale) {
        // Only saves the locale; unlike applyLocale it neither changes the default nor reloads
        // texts. Requires a non-null argument, since getName is called on it.
        LocaleManager.saveLocale(LocaleUtils.getLocale(locale.getName()));
    }

    public void applyLocale(Locale locale) {
        // Sets the manager's locale and the JVM-wide default before refreshTexts, so the reloaded
        // texts use the new language.
        LocaleManager.setLocale(locale);
        Locale.setDefault(locale);
        refreshTexts();
    }

    /** Paints a component in the colours of the current trading mode. */
    public void applyTheme(JComponent component) {
        // A null component is ignored.
        if (component == null) {
            return;
        }
        if (component instanceof JButton) {
            // Modern layout: a rounded button filled with the mode's colour.
            if (JtsIniFile.isOverrideEnabled()) {
                JButton button = (JButton) component;
                // The rounded UI is installed once; later calls keep it and only recolour.
                if (!(button.getUI() instanceof LauncherRoundedButtonUI)) {
                    button.setUI(LauncherRoundedButtonUI.createUI(button));
                }
                // Paper uses the banner background from UIManager, falling back to
                // ColorUtil.colorFor(true) when that key is absent; live uses the
                // ModernLoginTradingMode.foreground colour.
                Color paper = UIManager.getColor("SimulatedTradingBanner.background");
                button.setBackground(isPaperTrading() ? (paper != null ? paper : ColorUtil.colorFor(true))
                        : UIManager.getColor("ModernLoginTradingMode.foreground"));
            }
            component.repaint();
            return;
        }
        if (component instanceof JScrollPane) {
            // Scroll panes get no colour; the pane and its viewport are made transparent instead.
            component.setOpaque(false);
            ((JScrollPane) component).getViewport().setOpaque(false);
            component.repaint();
            return;
        }
        // Any other component gets the mode colour applied to it and its children.
        ColorUtil.setBackgroundRecursive(component, ColorUtil.colorFor(isPaperTrading()));
        component.repaint();
    }

    public void registerComponent(JComponent component) {
        // Adds to the one shared Styler, so restyle from any session reaches it.
        styler.registerComponent(component);
    }

    public void updateIcons() {
        setIconImage(obtator.trader.common.CommonImages.loginIcon.getImage());
        // The keyboard panel reloads its UI delegate after the window icon is set.
        keyboardPanel.updateUI();
    }

    public void updateStyles() {
        // Flat styles are re-applied before the whole window tree reloads its UI delegates.
        styler.restyle();
        SwingUtilities.updateComponentTreeUI(this);
    }

    /**
     * Fonts and button looks of the launcher. Registered components are restyled when the theme
     * changes.
     */
    public static final class Styler {
        /**
         * Weak sets: a component held only here can be collected and then drops out, so
         * registering never keeps a component alive.
         */
        private final Set<JComponent> registered = Collections.newSetFromMap(new WeakHashMap<>());
        /**
         * Buttons listed here keep their own look when restyle runs.
         */
        private final Set<AbstractButton> tracked = Collections.newSetFromMap(new WeakHashMap<>());

        /**
         * Private, so the static field of ClientSession2 holds the only instance.
         */
        private Styler() {
        }

        public Font deriveFont(Font font) {
            // Uses the launcher's configured size, passed through the two-argument form.
            return deriveFont(font, obtator.LauncherFontUpdater.getFontSize());
        }

        // size 0 (LauncherFontUpdater's "no scaling") keeps the font as it is
        public Font deriveFont(Font font, int size) {
            // Negative sizes and a null font also come back unchanged; size 14 gives a 14-point
            // copy via deriveFont(14f).
            return font == null || size <= 0 ? font : font.deriveFont((float) size);
        }

        public Font scaleFont(Font font) {
            // Scales by half again: a 12-point font becomes 18-point; null stays null.
            return font == null ? null : font.deriveFont(font.getSize2D() * 1.5f);
        }

        public void setComponentFont(JComponent component, Font font) {
            // Marks the component with the client property before setting the font; applyFont goes
            // through here as well.
            component.putClientProperty("JTS_COMPONENT_UI_PROTECTED", Boolean.TRUE);
            component.setFont(font);
        }

        public void applyFont(JComponent component, Font font) {
            setComponentFont(component, font);
        }

        public void registerComponent(JComponent component) {
            // Registered components are repainted by restyle, and those that are untracked buttons
            // get the flat style again.
            registered.add(component);
        }

        public void trackButton(AbstractButton button) {
            // A tracked button is still repainted by restyle if it is also registered, but is not
            // flattened.
            tracked.add(button);
        }

        public void release(AbstractButton button) {
            // Removes the button from both sets; absent entries are ignored.
            tracked.remove(button);
            registered.remove(button);
        }

        /** Flat button: no border, no filled content area. */
        public void applyStyle(JComponent component) {
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setContentAreaFilled(false);
                button.setBorderPainted(false);
                button.setFocusPainted(false);
            }
            // Every component styled here is also registered, so restyle flattens it again unless
            // it is tracked.
            component.setOpaque(false);
            registered.add(component);
        }

        /**
         * Does not register the button; if it is registered some other way and not tracked,
         * restyle will flatten it.
         */
        public void applyDefaultStyle(AbstractButton button) {
            button.setContentAreaFilled(true);
            button.setBorderPainted(true);
            button.setFocusPainted(false);
        }

        public void applyBorderlessStyle(AbstractButton button) {
            button.setBorderPainted(false);
            button.setFocusPainted(false);
        }

        public void applyTextOnlyStyle(AbstractButton button) {
            // Flat style plus an empty border of 2 pixels above and below and 4 on each side.
            applyStyle(button);
            button.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        }

        public void styleButton(AbstractButton button) {
            applyTextOnlyStyle(button);
            // styleButton adds the hand cursor; styleLinkButton and styleMenuButton build on it.
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        public void styleSecondaryButton(AbstractButton button) {
            applyDefaultStyle(button);
            // Keeps the painted border and filled content area but marks the button non-opaque.
            button.setOpaque(false);
        }

        public void styleLinkButton(AbstractButton button) {
            styleButton(button);
        }

        public void styleMenuButton(AbstractButton button) {
            styleButton(button);
            // Places the text before the icon in reading order.
            button.setHorizontalTextPosition(AbstractButton.LEADING);
        }

        /** Re-applies the flat look after a theme change reset the button UIs. */
        void restyle() {
            // Walks a snapshot array, so the loop runs over a fixed list even though applyStyle
            // adds to registered and weak entries may vanish meanwhile.
            for (JComponent component : registered.toArray(new JComponent[0])) {
                // Only untracked buttons are flattened; every registered component is repainted.
                if (component instanceof AbstractButton && !tracked.contains(component)) {
                    applyStyle(component);
                }
                component.repaint();
            }
        }
    }
}
