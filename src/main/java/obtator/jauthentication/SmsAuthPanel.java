/*
 * Builds the Swing content of the SMS authentication dialog once, in the constructor: a
 * right-aligned help button, then a centered column holding the two-factor image, a heading and
 * detail text built around getPhoneLabel, the controller's link panel and a cancel button. Colors,
 * icons and fonts come from UIManager keys and the client session, and the image and label switch
 * when the install is white-labeled. Behaviour lives in SmsCodeDialog: the panel pulls the link
 * panel and cancel action from it, and the help listener reaches it through controllerOf.
 */
package obtator.jauthentication;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import obtator.LauncherFontUpdater;
import obtator.autoupdate.InstallerType;
import obtator.i18n.I18n;
import obtator.jclient.ClientSession2;
import obtator.jclient.ModernLoginUIConstants;
import obtator.jclient.SizeUtil;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.jutils.StringUtils;
import obtator.trader.common.CommonImages;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tags;

/**
 * Content of dialog for SMS authentication
 */
public class SmsAuthPanel extends JPanel {
    /**
     * Width passed to each getIcon call for the two-factor image.
     */
    private static final int MAX_WIDTH = 240;
    private SmsCodeDialog controller;

    public SmsAuthPanel(SmsCodeDialog controller) {
        // Must be set before buildUi, which reads createLinkPanel and cancelAction from it.
        this.controller = controller;
        buildUi();
    }


    private void buildUi() {

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));

        JButton helpButton = new JButton();
        helpButton.setOpaque(false);
        helpButton.addActionListener(new HelpActionListener(this));
        helpButton.setForeground(UIManager.getColor("ModernauthenticationSmsHelp.foreground"));
        helpButton.setIcon((Icon) UIManager.get("ModernhelpIcon"));
        ClientSession2.getInstance().styleButton(helpButton);
        helpButton.setText(I18n.get("Help"));

        // The FlowLayout wrapper spans the full width of the vertical box, which pushes the help
        // button to the right edge.
        this.add(wrapInPanelWithAlign(helpButton, FlowLayout.RIGHT));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        // Left at default values, so in the GridBagLayout vPanel sits alone in one cell, centered
        // at its preferred size.
        GridBagConstraints c = new GridBagConstraints();
        this.add(panel,c);

        JPanel vPanel = new JPanel();
        vPanel.setOpaque(false);
        vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.Y_AXIS));

        // Uses the same installer check as getPhoneLabel, so image and text switch together.
        JLabel imageLabel = new JLabel(isWhiteLabeled()?
                CommonImages.twsTwoFactorWhiteImage.getIcon(MAX_WIDTH) :
                CommonImages.twsTwoFactorImage.getIcon(MAX_WIDTH));
        imageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        vPanel.add(imageLabel);

        Font font = ClientSession2.getInstance().deriveFont(getFont(), LauncherFontUpdater.getFontSize());
        // The heading font is 4 larger than the body font, and both derive from the panel's
        // current font.
        Font boldFont = ClientSession2.getInstance().deriveFont(font, LauncherFontUpdater.getFontSize() + 4);

        vPanel.add(SizeUtil.verticalStrut(6));
        vPanel.add(createLabel(Tags.modernSmsDialogPhoneText.format(getPhoneLabel()),
                boldFont, UIManager.getColor("LoginAuthenticationSMS.foreground")));
        vPanel.add(SizeUtil.verticalStrutFor(ModernLoginUIConstants.Size.L));

        // The detail text uses the same phone label as the heading, so both lines name the same
        // thing.
        vPanel.add(createLabel(StringUtils.format(Tags.modernSmsDialogPhoneTextDetailedInfo.translate(), "%s", getPhoneLabel()),
                font, UIManager.getColor("LoginAuthenticationSMSInstruction.foreground")));
        vPanel.add(SizeUtil.verticalStrutFor(ModernLoginUIConstants.Size.XL));
        vPanel.add(wrapInPanel(controller.createLinkPanel()));
        vPanel.add(SizeUtil.verticalStrutFor(ModernLoginUIConstants.Size.XL));
        // The action and its handling come from the controller; only look and background are set
        // here.
        final JButton cancelButton = controller.cancelAction.createStyledButton(font, ModernUIUtils.ButtonStyle.DEFAULT);
        cancelButton.setBackground(UIManager.getColor("ModernauthenticationSmsCancelButton.background"));
        ClientSession2.getInstance().styleSecondaryButton(cancelButton);
        vPanel.add(wrapInPanel(cancelButton));
        vPanel.add(SizeUtil.verticalStrutFor(ModernLoginUIConstants.Size.XL));
        panel.add(vPanel,c);
        // invokeLater runs the task on the event thread after the events already queued, by which
        // time construction has finished.
        SwingUtilities.invokeLater(new CancelFocusTask(this, cancelButton));
    }

    /*
        Adjusts phone text according to the white label if applicable
     */
    private String getPhoneLabel(){
        return isWhiteLabeled() ?
                Tags.handyTrader.translate() :
                Tags.brandName.translate();
    }

    private boolean isWhiteLabeled() {
        return InstallerType.getInstance().isInstall4jWhiteLabeled();
    }

    private JLabel createLabel(String text, Font font, Color foreground) {
        JLabel statusLabel = new JLabel(text);
        ComponentUtils.protectFont(statusLabel);
        statusLabel.setFont(font);
        statusLabel.setForeground(foreground);
        statusLabel.setOpaque(false);
        // Needed because a Y-axis BoxLayout lines children up by alignmentX; without it the labels
        // would not center against the image.
        statusLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        return statusLabel;
    }

    private JPanel wrapInPanel(JComponent component){
        return wrapInPanelWithAlign(component, FlowLayout.CENTER);
    }
    /**
     * The wrapper grows to the box's width while the child keeps its preferred size and is placed
     * by the FlowLayout alignment; being non-opaque lets the panel background show through.
     */
    private JPanel wrapInPanelWithAlign(JComponent component, int align){
        JPanel panel = new JPanel(new FlowLayout(align));
        panel.setOpaque(false);
        panel.add(component);
        return panel;
    }

    // gives the help button listener access to the controller
    static SmsCodeDialog controllerOf(SmsAuthPanel panel) {
        return panel.controller;
    }
}
