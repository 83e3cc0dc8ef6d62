/*
 * Builds the Swing controls that offer a read-only login on an authentication prompt, and holds
 * static steps that work on a SecureContext's auth state. addReadOnlyPanel chooses between a
 * compact stacked layout and a wide layout, and hands the wide case to buildReadOnlyArea. Both
 * consult JtsIniFile.isOverrideEnabled to switch between styled, transparent components and plain
 * ones. The read-only button comes from a ReadOnlyAction, so pressing it runs the caller's
 * Runnable. canStartReadOnly tests the auth state, while performReadOnlyLogin sets its protocol,
 * completes the AuthCompletion and then sends a message to the responder.
 */
package obtator.jclient.readonly;

import java.awt.BorderLayout;
import java.awt.Font;
import java.security.SecureRandom;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.LauncherFontUpdater;
import obtator.i18n.I18n;
import obtator.jauthentication.BaseMessage;
import obtator.jauthentication.DialogUtils;
import obtator.jauthentication.AuthenticationProtocol;
import obtator.jauthentication.AuthResponder;
import obtator.jauthentication.SecureContext;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthPromptBuilder;
import obtator.jclient.ClientSession2;
import obtator.jclient.HyperlinkPanel;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.jtscomponents.plaf.modern.ButtonPainter;
import obtator.jutils.StringUtils;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.UiComponents;
import obtator.trader.common.tag.Tags;

/** This utility class contains methods for TWS read-only mode. */
public class ReadOnlyHelper {

    /** year 1999 */
    public static final int YEAR_1999 = 1999;

    /** year 2099 */
    public static final int YEAR_2099 = 2099;

    /** year 2199 */
    public static final int YEAR_2199 = 2199;


    /** random bytes generated once when the class is loaded */
    public static final byte[] randomKey = generateRandomBytes();

    /**
     * Static array exchanged through setState and getState; addSecondFactorNotice may replace it
     * with a one-element array.
     */
    private static String[] state = new String[5];


    /**
     * Adds a panel for starting read-only login.
     */
    public static boolean addReadOnlyPanel(AuthPromptBuilder optionBuilder, JPanel panel, Runnable startReadOnly,
            Border separatorBorder) {
        // The button is created up front. The compact branch places it beside the dialog buttons,
        // while the wide branch passes it to buildReadOnlyArea, which in override mode substitutes
        // its own styled button.
        TaggedAction action = createAction(startReadOnly);
        JPanel optionPanel = new JPanel();
        // Compact prompts stack the explanation above the buttons; otherwise a BorderLayout lets
        // buildReadOnlyArea put the button panel at EAST.
        optionPanel.setLayout(optionBuilder.isCompact() ? new BoxLayout(optionPanel, BoxLayout.Y_AXIS) : new BorderLayout());
        JPanel buttonPanel = new JPanel();
        JButton readOnlyButton = action.createButton();
        JTextArea readOnlyArea = null;

        if (optionBuilder.isCompact()) {
            readOnlyArea = UiComponents.createTextArea(Tags.waitingNote, 30);
            readOnlyButton.setToolTipText(Tags.enterReadOnlyInfo.getText());

            JButton cancelButton = DialogUtils.secondaryAction.createTaggedButton();
            JButton okButton = DialogUtils.primaryAction.createTaggedButton();

            // buttonPanel keeps JPanel's default FlowLayout, so the buttons line up in the order
            // they are added: cancel, then read-only when cancelling is allowed, then OK.
            buttonPanel.add(cancelButton, BorderLayout.WEST);
            // The read-only button is shown, and size-linked to cancel, only when the builder
            // allows cancelling.
            if (optionBuilder.isAllowCancel()) {
                buttonPanel.add(readOnlyButton, BorderLayout.CENTER);
                linkButtons(readOnlyButton, cancelButton);
            }
            buttonPanel.add(okButton, BorderLayout.EAST);

            optionPanel.add(buttonPanel, BorderLayout.CENTER);
            // Override mode makes the text, button row and option panel transparent and drops the
            // text's border.
            if (JtsIniFile.isOverrideEnabled()) {
                readOnlyArea.setOpaque(false);
                readOnlyArea.setBorder(null);
                buttonPanel.setOpaque(false);
                optionPanel.setOpaque(false);
            }
        }
        else if (optionBuilder.isAllowCancel()) {
            readOnlyArea = buildReadOnlyArea(separatorBorder, optionPanel, buttonPanel, readOnlyButton, startReadOnly);
        }

        // Null here means a wide prompt that disallows cancel. Nothing is added to panel, and
        // false reports that.
        if (readOnlyArea == null) {
            return false;
        }

        // Plain mode gives the text 10 pixels of bottom padding; override mode keeps the null
        // border set earlier.
        if (!JtsIniFile.isOverrideEnabled()) {
            readOnlyArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        }

        // Index 0 puts the text above the button row in the vertical box. In wide override mode
        // buildReadOnlyArea has already added the text to its row, so it is not added again.
        if (optionBuilder.isCompact()) {
            optionPanel.add(readOnlyArea, 0);
        }
        else if (!JtsIniFile.isOverrideEnabled()) {
            optionPanel.add(readOnlyArea, BorderLayout.NORTH);
        }

        // The separator goes in the BEFORE_FIRST_LINE slot of the caller's panel, and the option
        // panel is added after it with no constraint.
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        panel.add(separator, BorderLayout.BEFORE_FIRST_LINE);
        panel.add(optionPanel);
        return true;
    }

    /**
     * Acts only in override mode: it paints the read-only button and makes the cancel button
     * follow its size, while plain mode leaves both untouched. buildReadOnlyArea passes the same
     * button as both arguments.
     */
    private static void linkButtons(JButton readOnlyButton, JButton cancelButton) {
        if (!JtsIniFile.isOverrideEnabled()) {
            return;
        }

        ButtonPainter.paint(readOnlyButton);
        ComponentUtils.bindSizeTo(cancelButton, readOnlyButton);
    }

    private static TaggedAction createAction(final Runnable startReadOnly) {
        return new ReadOnlyAction(Tags.enterReadOnly.getText(), startReadOnly);
    }

    /**
     * Derives a copy of the given font at the launcher's configured size, marks the component's
     * font as protected through ComponentUtils, then applies the derived font through the client
     * session.
     */
    public static void applyFont(JComponent label, Font font) {
        Font readOnlyFont = ClientSession2.getInstance().deriveFont(font, LauncherFontUpdater.getFontSize());
        ComponentUtils.protectFont(label);
        ClientSession2.getInstance().setComponentFont(label, readOnlyFont);
    }

    /**
     * Fills the wide prompt panel and returns its explanation text area. In override mode it lays
     * out a horizontal row of text, a 10-pixel gap and a newly created text-only button with theme
     * icon and colors, and returns before buttonPanel is used. Otherwise it puts the given button
     * at the top of buttonPanel and buttonPanel at EAST, leaving the text for the caller to add.
     */
    private static JTextArea buildReadOnlyArea(Border separatorBorder, JPanel promptPanel, JPanel buttonPanel,
            JButton readOnlyButton, final Runnable startReadOnly) {
        JTextArea readOnlyArea = UiComponents.createTextArea(Tags.modernEnterReadOnlyText, 25);
        promptPanel.setBorder(separatorBorder);
        if (JtsIniFile.isOverrideEnabled()) {
            Font font = promptPanel.getFont();
            applyFont(readOnlyArea, font);
            applyFont(readOnlyButton, font);
            promptPanel.setOpaque(false);
            promptPanel.setLayout(new BoxLayout(promptPanel, BoxLayout.X_AXIS));
            promptPanel.add(readOnlyArea);
            promptPanel.add(Box.createHorizontalStrut(10));
            // The button passed in is replaced by one from a new ReadOnlyAction on the same
            // Runnable, so clicks still start the read-only login.
            readOnlyButton =
                    ReadOnlyHelper.createAction(startReadOnly).createStyledButton(font, ModernUIUtils.ButtonStyle.TEXT_ONLY);
            readOnlyButton.setIcon((Icon) UIManager.get("ModernreadonlyIcon"));
            readOnlyButton.setForeground(UIManager.getColor("ModernreadOnlyTextArea.foreground"));
            readOnlyArea.setForeground(UIManager.getColor("ModernreadOnlyTextArea.foreground"));
            readOnlyArea.setOpaque(false);
            readOnlyArea.setBorder(null);
            ClientSession2.getInstance().applyStyle(readOnlyButton);
            linkButtons(readOnlyButton, readOnlyButton);
            ComponentUtils.protectFont(promptPanel);
            promptPanel.add(readOnlyButton);
            return readOnlyArea;
        }
        else {
            buttonPanel.setLayout(new BorderLayout());
            buttonPanel.add(readOnlyButton, BorderLayout.NORTH);
        }

        promptPanel.add(buttonPanel, BorderLayout.EAST);
        return readOnlyArea;
    }

    /**
     * Performs read-only login with an existing auth protocol
     *
     * @param secureContext the secure context for completing the read-only login
     * @param protocol the auth protocol to set on the auth state
     * @param responder the auth responder that receives the message
     * @param completion the auth completion to notify
     * @param serverVersion value passed to the responder with the message
     */
    public static void performReadOnlyLogin(SecureContext secureContext, AuthenticationProtocol protocol, AuthResponder responder,
            AuthCompletion completion, int serverVersion) {
        // A null context makes the call a no-op: the completion is not notified and the responder
        // gets nothing.
        if (secureContext == null) {
            return;
        }

        secureContext.getAuthState().setProtocol(protocol);
        BaseMessage message = new BaseMessage(6);
        // The protocol is stored first and the completion is notified next; only after that does
        // the responder receive the message with serverVersion.
        completion.complete();
        responder.respond(serverVersion, message);
    }

    /**
     * This method determines whether a read-only login can be started.
     *
     * @param secureContext the secure context
     * @return true if the auth state is idle and has no pending login
     */
    public static boolean canStartReadOnly(SecureContext secureContext) {
        if (secureContext == null) {
            return false;
        }

        // Both conditions must hold. A busy auth state yields false, and so does an idle one with
        // a pending login.
        if (!secureContext.getAuthState().isIdle()) {
            return false;
        }

        if (!secureContext.getAuthState().hasPendingLogin()) {
            return true;
        }

        return false;
    }

    /**
     * Prefers the SUN provider's SHA1PRNG. If that lookup throws, the exception is discarded and
     * the default SecureRandom is used, so the result is 512 bytes either way.
     */
    private static byte[] generateRandomBytes() {
        SecureRandom secureRandom = null;
        try {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }
        catch (Exception ex) {
        }

        if (secureRandom == null) {
            secureRandom = new SecureRandom();
        }

        byte[] bytes = new byte[512];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    /**
     * This method adds a second-factor authentication notice to the panel.
     *
     * @param panel the panel to add the notice
     */
    public static void addSecondFactorNotice(JPanel panel) {
        // The app name from the tag is substituted into the localized clause. The resulting text
        // goes into a hyperlink panel, preceded by a 10-pixel vertical gap.
        String desktopKeyedAppName = Tags.mobileApp.getText();
        String clauseA = I18n.getString("DSA_ad_second_factor_auth_with_app_name");
        String message = StringUtils.format(clauseA, new String[] { desktopKeyedAppName });

        panel.add(Box.createVerticalStrut(10));
        panel.add(UiComponents.wrapInBorderPanel(new HyperlinkPanel(message, BorderFactory.createEmptyBorder(0, 0, 0, 0),
                new JSeparator(SwingConstants.HORIZONTAL)), BorderLayout.WEST));
        if (StringUtils.getValues() == null) {
            setState(new String[1]);
        }
    }


    public static void setState(String[] newValue) {

        state = newValue;
    }

    public static String[] getState() {
        return state;
    }
}
