/*
 * Builds the shared parts of a Swing login screen: an optional language selector, username and
 * password rows with a Caps Lock warning, the submit button, a more-options link and an on-screen
 * keyboard toggle, while subclasses supply the panel size and arrangement. The constructor creates
 * the language and keyboard panels before calling initComponents, so subclass overrides of
 * initComponents run inside this constructor. Trading mode drives the shared state:
 * onTradingModeChanged swaps backgroundImage between paper and live images, which paintComponent
 * draws, and switches the field borders between underline and outline. The static invoke helpers
 * let same-package listeners reach the private centring, more-button and background-resize logic.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import trader.common.CacheableImage;
import trader.common.Themed;
import obtator.feature.configure.language.LocaleManager;
import obtator.i18n.I18n;
import obtator.jclient.ModernLoginUIConstants.Size;
import obtator.jtscomponents.plaf.LauncherTextFieldUI;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tags;

public abstract class AbstractLoginPanel extends JPanel implements Themed, LanguagePanel {
    /**
     * In centerWindow a computed window top below this many pixels is snapped to 0.
     */
    private static final int LOCATION_THRESHOLD = 80;
    protected static final int BORDER_INSET = SizeUtil.unitWidth(Size.M);
    protected static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(BORDER_INSET, BORDER_INSET, BORDER_INSET, BORDER_INSET);
    /**
     * The matte edge has widths 0, 1, 1, 1, so it draws the sides and bottom but no top, then adds
     * the inset padding; the colour is read once when the class loads, so a later theme change
     * does not reach these borders.
     */
    protected static final Border UNDERLINE_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 1, 1, 1, UIManager.getColor("LoginInput.borderColor")), EMPTY_BORDER);
    /**
     * Same as the underline border but with a one-pixel edge on all four sides; live mode switches
     * the username rows to this.
     */
    protected static final Border OUTLINE_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("LoginInput.borderColor")), EMPTY_BORDER);

    protected final ClientSession2 context;
    /**
     * Stays null until updateBackground runs; paintComponent and resizeBackground skip it while
     * null.
     */
    protected Image backgroundImage;

    protected LanguageSelector languagePanel;
    protected JPanel primaryFieldPanel;
    protected JPanel secondaryFieldPanel;
    protected JButton moreButton;
    private JPanel capsLockPanel;
    protected JLabel logoLabel;
    private JLabel userIconLabel;
    private JLabel passwordIconLabel;
    private JLabel capsLockText;
    protected JPanel extraPanel;
    private JButton keyboardButton;
    /**
     * Assigned only when the context has a banner, so it stays null otherwise.
     */
    protected SimulatedBanner inputPanel;
    private JPanel passwordRow;
    private JLabel capsLockIcon;

    public LanguageSelector getLanguagePanel() {
        return languagePanel;
    }

    protected CacheableImage getLiveBackground() {
        return (CacheableImage) UIManager.get("ModernLogindefaultLive.backgroundimage");
    }

    protected CacheableImage getPaperBackground() {
        return (CacheableImage) UIManager.get("ModernLogindefaultPaper.backgroundimage");
    }

    protected abstract int getPanelWidth();

    protected abstract int getPanelHeight();

    protected JPanel getCapsLockPanel() {
        return capsLockPanel;
    }

    protected JPanel getInputPanel() {
        return inputPanel;
    }

    protected JPanel getPasswordRow() {
        return passwordRow;
    }

    public JLabel getCapsLockIcon() {
        return capsLockIcon;
    }



    /**
     * Both panels must exist before initComponents, because it reads languagePanel and subclasses
     * call wrapInRow, which adds extraPanel.
     */
    public AbstractLoginPanel(ClientSession2 launcherContext) {
        this.context = launcherContext;
        languagePanel = createLanguagePanel();
        extraPanel = createRightPanel();
        initComponents();
    }

    /**
     * The abstract size getters are called while the superclass constructor is running, so
     * subclasses should return values that need no instance state. The language selector is added
     * only when it reports it should be displayed.
     */
    protected void initComponents() {
        setPreferredSize(new Dimension(getPanelWidth(), getPanelHeight()));
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        if (languagePanel.shouldDisplay()) {
            add(languagePanel);
        }
    }

    /**
     * Lays the given panel and extraPanel side by side, with extraPanel starting hidden. A Swing
     * component has only one parent, so a second call moves extraPanel into the newer wrapper.
     */
    public JPanel wrapInRow(JPanel center) {
        JPanel wrapper = new JPanel();
        wrapper.setOpaque(false);
        wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.X_AXIS));
        wrapper.add(center);
        wrapper.add(extraPanel);
        extraPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        extraPanel.setVisible(false);
        return wrapper;
    }

    protected JPanel createRightPanel() {
        KeyboardPanel keyboardPanel = context.getKeyboardPanel();
        // Pads only the right edge, by the XL unit width.
        keyboardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, SizeUtil.unitWidth(Size.XL)));
        return keyboardPanel;
    }

    protected LanguageSelector createLanguagePanel() {
        return new LanguageSelector(LocaleManager.getCurrentLocale(), context);
    }

    protected JLabel createLogoLabel(CacheableImage liveLogo) {
        JLabel label = new JLabel(liveLogo.getIcon());
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        label.setOpaque(false);
        return label;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The panel is not opaque, so super paints no fill; the image is drawn unscaled at the
        // top-left corner on top of that.
        super.paintComponent(g);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, this);
        }
    }

    protected JPanel createCredentialsPanel(JTextField usernameField, JPasswordField passwordField) {
        return createCredentialsPanelWithRow(usernameField, passwordField, true);
    }

    /**
     * showRow picks both the banner (the main banner or the alternate one) and which field holds
     * the username row (primaryFieldPanel or secondaryFieldPanel). Each call builds a new password
     * row and replaces passwordRow.
     */
    protected JPanel createCredentialsPanelWithRow(final JTextField usernameField, final JPasswordField passwordField, boolean showRow) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        if (context.hasBanner()) {
            inputPanel = context.getBanner();
            panel.add(showRow ? inputPanel : context.getAlternateBanner());
        }

        if (showRow) {
            primaryFieldPanel = createUserNamePanel(usernameField);
            primaryFieldPanel.setBorder(UNDERLINE_BORDER);
            panel.add(primaryFieldPanel);
        } else {
            secondaryFieldPanel = createUserNamePanel(usernameField);
            secondaryFieldPanel.setBorder(UNDERLINE_BORDER);
            panel.add(secondaryFieldPanel);
        }
        passwordRow = createPasswordPanel(passwordField);
        panel.add(passwordRow);
        return panel;
    }

    protected JPanel createUserNamePanel(JTextField usernameField) {
        // The icon label is made once and reused; the client property is set only on the first
        // call, with the field passed then.
        if (userIconLabel == null) {
            userIconLabel = new JLabel((Icon) UIManager.get("ModernLoginusernameIcon"));
            usernameField.putClientProperty("userNameField", userIconLabel);
        }
        // The 10-pixel right padding separates the icon from the text field.
        userIconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

        styleTextField(usernameField);
        usernameField.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
        usernameField.setColumns(18);
        usernameField.setOpaque(false);

        return ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{userIconLabel, usernameField});
    }

    private void styleTextField(final JTextField textField) {
        textField.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
        // The border is cleared after the new UI is installed, so that no border the UI sets up
        // survives.
        textField.setUI((LauncherTextFieldUI) LauncherTextFieldUI.createUI(textField));
        textField.setBorder(null);
    }

    protected JPanel createPasswordPanel(JPasswordField passwordField) {
        if (passwordIconLabel == null) {
            passwordIconLabel = new JLabel((Icon) UIManager.get("ModernLoginpasswordIcon"));
            passwordField.putClientProperty("passwordField", passwordIconLabel);
        }

        passwordIconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        stylePasswordField(passwordField);
        // Twelve columns, against eighteen for the username, makes the password field narrower and
        // leaves room for the Caps Lock panel in the same row.
        passwordField.setColumns(12);
        passwordField.setOpaque(false);
        passwordField.setBorder(null);

        // Caps Lock warning panel
        capsLockText = context.getCapsLockLabel();
        capsLockText.setForeground(UIManager.getColor("ModernsecondaryText.foreground"));
        ClientSession2.getStyleHelper().applyFont(capsLockText, getFieldFont());
        Icon capsLockIconTemp = (Icon) UIManager.get("ModernLogincaplock");

        capsLockIcon = new JLabel(capsLockIconTemp);
        capsLockIcon.setToolTipText(I18n.getString("Cap_Lock_Warning"));
        // Visibility starts from the current Caps Lock state. Toolkit can throw
        // UnsupportedOperationException where the platform cannot report locking keys; the icon
        // then starts hidden.
        try {
            capsLockIcon.setVisible(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
        } catch (UnsupportedOperationException e) {
            capsLockIcon.setVisible(false);
        }

        // Icon, text and the context's password accessory sit to the right of the password field,
        // separated by 5-pixel struts.
        capsLockPanel = ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{capsLockIcon, Box.createHorizontalStrut(5), capsLockText,
                Box.createHorizontalStrut(5), context.getPasswordAccessory()});

        JPanel passwordPanel = ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{passwordIconLabel, passwordField, capsLockPanel});
        // The password row always keeps the underline border; onTradingModeChanged changes only
        // the username rows.
        passwordPanel.setBorder(UNDERLINE_BORDER);
        return passwordPanel;
    }

    private void stylePasswordField(final JPasswordField passwordField) {
        ClientSession2.getStyleHelper().applyStyle(passwordField);
    }

    protected Font getFieldFont() {
        // The login button's font is borrowed so that the field rows, hint and more link share one
        // font.
        return context.getLoginButton().getFont();
    }

    protected JPanel createSubmitPanel() {
        // With BorderLayout the button in CENTER stretches to the full width of the panel.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        JButton confirmButton = context.getLoginButton();
        confirmButton.setForeground(UIManager.getColor("ModernLogin.foreground"));

        context.applyTheme(confirmButton);

        panel.add(confirmButton, BorderLayout.CENTER);
        return panel;
    }

    /**
     * refreshState and refreshIcons call updateMoreButtonText and styleLinkButton on moreButton,
     * so they expect this method to have run first.
     */
    protected JPanel createMoreButtonPanel() {
        moreButton = new JButton();
        moreButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
        moreButton.putClientProperty("SUPPRESS_FOCUS_EFFECT", Boolean.TRUE);
        updateMoreButtonText();
        moreButton.setForeground(UIManager.getColor("ModernsecondaryText.foreground"));
        moreButton.setFont(getFieldFont());
        ClientSession2.getStyleHelper().styleLinkButton(moreButton);
        moreButton.addActionListener(new ToggleLinkListener(this));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setOpaque(false);
        panel.add(moreButton);
        return panel;
    }

    /**
     * Builds a horizontal row holding the more-options link, the keyboard toggle button and a
     * trailing L-sized strut.
     */
    public JPanel createKeyboardPanel() {
        JPanel keyboardPanel = new JPanel();
        keyboardPanel.setLayout(new BoxLayout(keyboardPanel, BoxLayout.X_AXIS));
        keyboardPanel.setOpaque(false);

        JPanel morePanel = createMoreButtonPanel();
        morePanel.setAlignmentX(Component.CENTER_ALIGNMENT);

        keyboardPanel.add(morePanel);

        keyboardButton = new JButton();
        keyboardButton.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);

        Icon keyboardIcon = (Icon) UIManager.get("ModernonScreenKeyboardunselected");

        keyboardButton.setIcon(keyboardIcon);
        // The selected keyboard icon is shown only while the pointer is over the button.
        keyboardButton.setRolloverIcon((Icon) UIManager.get("ModernonScreenKeyboardselected"));
        keyboardButton.addActionListener(new ResizePanelListener(this));
        ClientSession2.getStyleHelper().applyStyle(keyboardButton);
        keyboardButton.setAlignmentX(Component.RIGHT_ALIGNMENT);

        keyboardPanel.add(keyboardButton);

        keyboardPanel.add(SizeUtil.horizontalStrutFor(Size.L));
        return keyboardPanel;
    }

    /**
     * Acts only while the window sits exactly at its screen-centred position. It then keeps x
     * centred and raises y to leave room for the header and margin. For example, on a 1080-pixel
     * screen with a 600-pixel header and a 100-pixel margin, newY is (1080 - 600 - 100) / 2 = 190,
     * which is kept. On a 768-pixel screen with a 600 header and a 50 margin it is 59, which is
     * below the threshold and becomes 0. A negative result also becomes 0.
     */
    private void centerWindow() {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int screenWidth = screenSize.width;
        final int screenHeight = screenSize.height;
        final int windowX = (screenWidth - context.getWidth()) / 2;
        final int windowY = (screenHeight - context.getHeight()) / 2;
        Point windowLocation = context.getLocation();

        // Only reposition while the window still sits at its centred location
        if (windowLocation.x != windowX || windowLocation.y != windowY) {
            return;
        }

        int newY = (screenHeight - context.getMainPanel().getHeader().getRequiredHeight() - context.getMainPanel().getVerticalMargin()) / 2;
        if (newY < LOCATION_THRESHOLD) {
            newY = 0;
        }

        final int targetY = newY;
        if (targetY >= 0) {
            // The move is posted to the event thread, so it happens after the current event
            // finishes.
            SwingUtilities.invokeLater(() -> moveWindow(windowX, targetY));
        }
    }

    /**
     * Text and icon follow the context's expanded state; invalidate lets the layout pick up the
     * changed text width.
     */
    private void updateMoreButtonText() {
        if (context.isMorePanelExpanded()) {
            moreButton.setText(Tags.lessOptions.getText());
            moreButton.setIcon((Icon) UIManager.get("ModernMorePanelCollapseIcon"));
        } else {
            moreButton.setIcon((Icon) UIManager.get("ModernMorePanelExpandIcon"));
            moreButton.setText(Tags.moreOptions.getText());
        }
        moreButton.invalidate();
        moreButton.repaint();
    }

    protected void updateBackground(boolean paperTrading) {
        // Picks the unscaled image; resizeBackground is what scales it to a wider window.
        backgroundImage = paperTrading ? getPaperBackground().getImage() : getLiveBackground().getImage();
        LoginPanel2 panel = context.getMainPanel();
        // The main panel and its parts are re-themed only once the main panel and its form exist.
        if (panel != null && panel.getForm() != null) {
            context.applyTheme((JComponent) panel);
            context.applyTheme((JComponent) panel.getHeader());
            context.applyTheme((JComponent) panel.getForm());
            context.applyTheme(panel.getScrollPane());
        }

        revalidateLater();
    }

    /** The height this header needs to show all its rows. */
    public int getRequiredHeight() {
        return getPreferredSize().height;
    }

    /** Follows the window's expanded state after the options panel was shown or hidden. */
    public void refreshState() {
        updateMoreButtonText();
        revalidateLater();
    }

    /**
     * Posts a RevalidateRunnable to the event thread instead of acting immediately.
     */
    public void revalidateLater() {
        SwingUtilities.invokeLater(new RevalidateRunnable(this));
    }

    /**
     * Paper mode uses underline borders unless the demo caption layout or broker info is showing,
     * in which case the borders are left as they are; live mode always uses outline borders.
     * primaryFieldPanel must already exist.
     */
    public void onTradingModeChanged() {
        final boolean paperTrading = context.isPaperTrading();

        if (paperTrading) {
            context.getModeToggle().setPaperMode(paperTrading);
            updateBackground(true);

            if (!context.getLoginMode().addDemoCaptionFields() && !isBrokerInfoShown()) {
                primaryFieldPanel.setBorder(UNDERLINE_BORDER);
                if (secondaryFieldPanel != null) {
                    secondaryFieldPanel.setBorder(UNDERLINE_BORDER);
                }
            }
        } else {
            context.getModeToggle().setPaperMode(paperTrading);
            updateBackground(false);
            primaryFieldPanel.setBorder(OUTLINE_BORDER);

            if (secondaryFieldPanel != null) {
                secondaryFieldPanel.setBorder(OUTLINE_BORDER);
            }
        }

        context.applyTheme(context.getLoginButton());
        invalidate();
        repaint();
    }

    protected boolean isBrokerInfoShown() {
        // True only when the context is a LoginWindow and it reports that demo is available.
        return context instanceof LoginWindow && ((LoginWindow) context).isDemoAvailable();

    }
    /**
     * When the window is exactly the panel width, it only relays out. Otherwise, if a background
     * exists, it flushes the old image and replaces it with the mode's image scaled to the window
     * width and the fixed panel height.
     */
    private void resizeBackground() {
        final Dimension windowSize = context.getSize();
        final int width = windowSize.width;
        if (width == getPanelWidth()) {
            revalidate();
            repaint();
            return;
        }

        if (backgroundImage != null) {
            backgroundImage.flush();
            backgroundImage = context.isPaperTrading() ? getPaperBackground().getImage().getScaledInstance(width, getPanelHeight(), Image.SCALE_DEFAULT)
                    : getLiveBackground().getImage().getScaledInstance(width, getPanelHeight(), Image.SCALE_DEFAULT);
        }
        revalidate();
        repaint();
    }

    /**
     * Re-reads every themed icon and colour from UIManager after a theme change. Icon labels are
     * created when missing so that the setIcon calls never hit null, and the language selector is
     * emptied and laid out again.
     */
    protected void refreshIcons() {
        if (logoLabel != null) {
            logoLabel.setIcon(((CacheableImage) UIManager.get("ModernIBLogo")).getIcon());
        }
        if (passwordIconLabel == null) {
            passwordIconLabel = new JLabel();
        }
        passwordIconLabel.setIcon((Icon) UIManager.get("ModernLoginpasswordIcon"));
        if (userIconLabel == null) {
            userIconLabel = new JLabel();
        }
        userIconLabel.setIcon((Icon) UIManager.get("ModernLoginusernameIcon"));

        if (capsLockText != null) {
            capsLockText.setForeground(UIManager.getColor("ModernsecondaryText.foreground"));
        }

        if (languagePanel != null) {
            languagePanel.removeAll();
            languagePanel.layoutComponents();
            ClientSession2.getStyleHelper().styleMenuButton(languagePanel.getLanguageButton());
            languagePanel.getLanguageButton().setForeground(UIManager.getColor("ModernprimaryText.foreground"));
        }
        updateMoreButtonText();
        context.updateIcons();
        context.getModeToggle().updateTheme();
        context.updateStyles();
        ClientSession2.getStyleHelper().styleLinkButton(moreButton);

        if (keyboardButton != null) {
            keyboardButton.setIcon((Icon) UIManager.get("ModernonScreenKeyboardunselected"));
            ClientSession2.getStyleHelper().applyStyle(keyboardButton);
        }

        if (capsLockIcon != null) {
            capsLockIcon.setIcon((Icon) UIManager.get("ModernLogincaplock"));
        }

    }

    private void moveWindow(int x, int y) {
        context.setLocation(x, y);
    }


    /**
     * These static helpers give same-package callers access to the private methods.
     */
    static void invokeCenterWindow(final AbstractLoginPanel panel) {
        panel.centerWindow();
    }

    static void invokeUpdateMoreButton(AbstractLoginPanel panel) {
        panel.updateMoreButtonText();
    }

    static void invokeResizeBackground(AbstractLoginPanel panel) {
        panel.resizeBackground();
    }
}
