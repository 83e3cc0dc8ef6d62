/*
 * Collects an SMS verification code through two panels stacked in one content panel. The enter
 * panel explains the SMS option and offers a link; the sent panel holds two code fields with OK,
 * Cancel and Help. Both panels are sized to the larger of their preferred sizes, and
 * showEnterPanel and showSentPanel keep only one visible at a time. A document listener on the
 * first field gets the dialog, and it can reach the disabled-at-start second field through
 * getSecondCodeField. Submitting joins the trimmed fields into userName and disposes the dialog,
 * and static entry points let the separate action and listener classes reach these private steps.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.readonly.ReadOnlyHelper;
import obtator.i18n.I18n;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.ButtonSizeGroup;
import obtator.jtscomponents.html.HTMLTextComponentBuilder;
import obtator.jtscomponents.plaf.BaseLookAndFeelDefaults;
import obtator.jutils.Log2;
import obtator.jutils.StringHelper;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.CommonImages;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.UiComponents;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrlLoader;

public class SmsCodeDialog extends BaseDialog {

    private static final Logger logger = LogManager.getLogger(SmsCodeDialog.class);

    /**
     * Taken from the builder's message and substituted into the sent panel's instructions.
     */
    private final String phoneNumber;

    private JPanel enterCodePanel;
    private JPanel sentPanel;
    private JButton okButton;

    /**
     * The column counts given here are replaced from the prompt in initComponents.
     */
    private final JTextField firstCodeField = LauncherTextField.createAsciiFieldWithColumns(100, 5, false);
    private final JTextField secondCodeField = LauncherTextField.createAsciiFieldWithColumns(100, 3, false);

    private final TaggedAction okAction = new ShowAction(this, I18n.getString("OK"));
    protected final TaggedAction cancelAction = new HideAction(this, I18n.getString("Cancel"));

    @Override
    protected MiscUrlLoader getHelpUrl() {
        return MiscUrlLoader.SDSA_HELP;
    }

    public static SmsCodeDialog create(Window w, AuthPromptBuilder builder) {
        if(w instanceof Dialog)
            return new SmsCodeDialog((Dialog)w, builder);
        else
            return new SmsCodeDialog((Frame)w, builder);
    }

    private SmsCodeDialog(Dialog owner, AuthPromptBuilder builder) {
        super(owner, builder.setTag(Tags.secondFactorAuth));
        // Assigned after super but before initComponents, because createSentPanel formats it into
        // the instructions.
        phoneNumber = builder.getMessage();
        initComponents();
    }

    private SmsCodeDialog(Frame owner, AuthPromptBuilder builder) {
        super(owner, builder.setTag(Tags.secondFactorAuth));
        phoneNumber = builder.getMessage();
        initComponents();
    }

    private void initComponents() {
        // Column counts come from the prompt so each field's width matches its part of the code.
        firstCodeField.setColumns(prompt.getFirstCodeColumns());
        secondCodeField.setColumns(prompt.getSecondCodeColumns());

        JPanel contentPanel = createScaledPanel();

        // In override mode the enter panel is an SmsAuthPanel built around this dialog instead of
        // the panel createEnterCodePanel lays out.
        enterCodePanel = JtsIniFile.isOverrideEnabled()
                ? new SmsAuthPanel(this)
                : createEnterCodePanel();
        sentPanel = createSentPanel();
        // Called before the panels are added so the dialog opens on the enter panel with no
        // default button.
        showEnterPanel();

        contentPanel.add(enterCodePanel);
        contentPanel.add(sentPanel);

        // Each dimension is maximised on its own, for example enter 400x200 and sent 350x260 give
        // both panels 400x260, so switching panels does not change the dialog size.
        Dimension maxPreferredSize = new Dimension(
                Math.max(enterCodePanel.getPreferredSize().width, sentPanel.getPreferredSize().width),
                Math.max(enterCodePanel.getPreferredSize().height, sentPanel.getPreferredSize().height));
        enterCodePanel.setPreferredSize(maxPreferredSize);
        sentPanel.setPreferredSize(maxPreferredSize);

        layoutContent(contentPanel);
    }

    private JPanel createEnterCodePanel() {
        JTextArea panelText = UiComponents.createTextArea(Tags.smsDialogPhoneTextInfo, 20);
        JPanel buttonPane = createLinkPanel();
        JPanel labelWrapper = ComponentUtils.createVerticalPanelWith(new Component[] {
                createSpacer(10),
                panelText,
                createSpacer(5),
                buttonPane,
                createSpacer(10)});
        // Left padding of 15 separates the text column from the phone image placed west of it.
        labelWrapper.setBorder(createPadding(0, 15, 0, 0));

        JLabel imageLabel = new JLabel(CommonImages.smsPhoneImage.getIcon());
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.setBorder(createPadding(15, 15, 0, 15));
        rightPanel.add(imageLabel, BorderLayout.WEST);
        rightPanel.add(labelWrapper, BorderLayout.CENTER);

        JButton cancel = cancelAction.createTaggedButton();
        JButton help = helpAction.createTaggedButton();

        ButtonSizeGroup bar = new ButtonSizeGroup();
        bar.add(cancel);
        bar.add(help);
        bar.equalizeSizes();

        // Only Cancel and Help appear on the enter panel; OK is added only to the sent panel.
        JPanel buttonPaneWrapper = ComponentUtils.createHorizontalPanelWith(new Component[] {cancel, Box.createHorizontalStrut(20), help});

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(createPadding(0, 15, 10, 20));
        bottomPanel.add(buttonPaneWrapper, BorderLayout.EAST);

        return ComponentUtils.createVerticalPanelWith(new Component[] {rightPanel, bottomPanel});
    }

    /**
     * The link text depends on override mode, and the link pane moves the user on through
     * EnterCodeLinkListener. When hasOption is true the link is stacked above the extra HTML pane;
     * otherwise the link appears alone.
     */
    protected JPanel createLinkPanel() {
        String linkText = JtsIniFile.isOverrideEnabled() ? 
                I18n.getString("Modern_SMS_Dialog_Enter_Code_Link") :
                I18n.getString("SMS_Dialog_Enter_Code_Link");
        
        JTextPane jc = HTMLTextComponentBuilder.create().buildTextPane(linkText, new EnterCodeLinkListener(this));
        BaseLookAndFeelDefaults.installDefaults(jc);
        jc.setOpaque(false);
        JPanel buttonPane = new JPanel(new BorderLayout());
        buttonPane.setOpaque(false);
        
        // infoPane is built even when hasOption is false, because the override branch below sets
        // its opacity either way.
        JPanel infoPane = ComponentUtils.createVerticalPanelWith(new Component[] {jc, ComponentUtils.createDefaultSpacer(), createHtmlPane()});
        buttonPane.add(hasOption() ? infoPane : jc, BorderLayout.CENTER);
        
        if(JtsIniFile.isOverrideEnabled()) {
            ReadOnlyHelper.applyFont(jc, jc.getFont());
            infoPane.setOpaque(false);
        }
        return buttonPane;
    }
    
    private JPanel createSentPanel() {
        // The first placeholder receives the mobile app name and the second receives the phone
        // number.
        String instructions = StringHelper.format(Tags.smsDialogEnterCodeInfo.getText(),
                new String[] {Tags.mobileApp.getText(), phoneNumber});
        JLabel instructionLabel = new JLabel(instructions);

        JPanel labelWrapper = new JPanel(new BorderLayout());
        labelWrapper.add(instructionLabel, BorderLayout.CENTER);

        JTextPane jc = HTMLTextComponentBuilder.create().buildTextPane(I18n.getString("SMS_Dialog_Back_Button"),
                new BackLinkListener(this));
        BaseLookAndFeelDefaults.installDefaults(jc);
        jc.setOpaque(false);

        // The second field starts disabled while the first starts enabled, and the listener
        // registered on the first field's document is what can change the second field's state.
        SecondFieldEnabler enabler = new SecondFieldEnabler(this);
        firstCodeField.setEnabled(true);
        firstCodeField.getDocument().addDocumentListener(enabler);
        secondCodeField.setEnabled(false);
        
        // Kept in a field so showSentPanel can make it the root pane's default button.
        okButton = okAction.createTaggedButton();
        JButton cancel = cancelAction.createTaggedButton();
        JButton help = helpAction.createTaggedButton();
        ButtonSizeGroup bar = new ButtonSizeGroup();
        bar.add(okButton);
        bar.add(cancel);
        bar.add(help);
        bar.equalizeSizes();

        JPanel centerPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        centerPane.add(firstCodeField);
        centerPane.add(secondCodeField);

        JPanel southSubLeftPane = new JPanel(new BorderLayout());
        southSubLeftPane.add(centerPane, BorderLayout.WEST);
        
        JPanel southLeftPanel = new JPanel(new BorderLayout());
        JPanel infoPane = ComponentUtils.createHorizontalPanelWith(new Component[] {jc, ComponentUtils.createDefaultSpacer(), createHtmlPane()});
        southLeftPanel.add(hasOption() ? infoPane : jc, BorderLayout.CENTER);
        
        JPanel southButtonsPane = ComponentUtils.createHorizontalPanelWith(new Component[] {okButton,
                Box.createHorizontalStrut(20), cancel, Box.createHorizontalStrut(20), help});
        JPanel southPane = new JPanel(new BorderLayout());
        southPane.add(southLeftPanel, BorderLayout.WEST);
        southPane.add(southButtonsPane, BorderLayout.EAST);
  
        // The 50-pixel spacer separates the code fields from the bottom row, which holds the back
        // link on the left and the buttons on the right.
        JPanel sp = ComponentUtils.createVerticalPanelWith(new Component[] {
                labelWrapper,
                createSpacer(10),
                southSubLeftPane,
                createSpacer(50), 
                southPane});
        sp.setBorder(createPadding(10, 20, 10, 20));
        // In override mode the panel takes the themed authentication background and its children
        // become transparent so that colour shows through.
        if(JtsIniFile.isOverrideEnabled()) {
            sp.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
            labelWrapper.setOpaque(false);
            instructionLabel.setOpaque(false);
            instructionLabel.setForeground(UIManager.getColor("ModernLaucherText.foreground"));
            centerPane.setOpaque(false);
            southLeftPanel.setOpaque(false);
            southSubLeftPane.setOpaque(false);
            southPane.setOpaque(false);
            infoPane.setOpaque(false);
            southButtonsPane.setOpaque(false);
        }
        
        return sp;
    }

    private void close() {
        cancelled = false;
        setVisible(false);
        dispose();
    }

    private void submit() {
        // The two parts are joined in order, for example "12345" and "678" give "12345678"; if the
        // joined code is empty, submit returns and the dialog stays open.
        String code = Log2.safeTrim(firstCodeField.getText()) + Log2.safeTrim(secondCodeField.getText());
        if(!StringHelper.isNotEmpty(code)) {
            return;
        }
        cancelled = true;
        // The code travels back to callers in the inherited userName field.
        userName = code;
        setVisible(false);
        dispose();
    }

    private void showEnterPanel() {
        enterCodePanel.setVisible(true);
        sentPanel.setVisible(false);
        // Clearing the default button means Enter does not submit while the enter panel is
        // showing.
        this.getRootPane().setDefaultButton(null);
    }

    private void showSentPanel() {
        JTextField focusField = firstCodeField;
        enterCodePanel.setVisible(false);
        sentPanel.setVisible(true);

        // Once the first part is complete, continue in the second field.
        if (secondCodeField.isEnabled()) {
            // Focus moves to the second field only when it is enabled and the first holds at least
            // 5 trimmed characters: "12345" sends focus to the second field, and "123" keeps it in
            // the first.
            if(Log2.safeTrim(firstCodeField.getText()).length() >= 5) {
                focusField = secondCodeField;
            }
        }
        focusField.requestFocus();
        // Making OK the default lets Enter submit the code from either field.
        this.getRootPane().setDefaultButton(okButton);
    }

    // Entry points for the dialog's action and listener classes.
    static void submitCode(SmsCodeDialog dialog) {
        dialog.submit();
    }

    static void closeDialog(SmsCodeDialog dialog) {
        dialog.close();
    }

    static void showSent(SmsCodeDialog dialog) {
        dialog.showSentPanel();
    }

    static void showEnter(SmsCodeDialog dialog) {
        dialog.showEnterPanel();
    }

    static JTextField getSecondCodeField(SmsCodeDialog dialog) {
        return dialog.secondCodeField;
    }

    static Logger getLogger() {
        return logger;
    }
}
