/*
 * Lays out a 700 by 440 login screen: a logo, then either a single-row demo layout or the mode
 * toggle with credentials, submit and hint rows, then the keyboard row. It finishes by applying
 * the current trading mode so that the backgrounds and borders match.
 */
package obtator.jclient;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import trader.common.CacheableImage;
import obtator.jclient.ModernLoginUIConstants.Size;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.modern.ModernFontSizeSelection;
import obtator.trader.common.ComponentUtils;

public class LoginPanel extends AbstractLoginPanel {
    /**
     * Compile-time constants, so the getters can return them while the superclass constructor is
     * still running.
     */
    private static final int PANEL_WIDTH = 700;
    private static final int PANEL_HEIGHT = 440;

    @Override
    protected int getPanelHeight() {
        return PANEL_HEIGHT;
    }

    @Override
    protected int getPanelWidth() {
        return PANEL_WIDTH;
    }

    private JPanel hintPanel;

    public LoginPanel(ClientSession2 context) {
        super(context);
    }

    /**
     * Runs inside the superclass constructor. hintPanel has no initializer, so the value assigned
     * here is not reset afterwards.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        JPanel centerPanel = new JPanel();
        centerPanel.setOpaque(false);
        centerPanel.setLayout(new GridBagLayout());
        add(wrapInRow(centerPanel));

        JPanel verticalBoxPanel = new JPanel();

        verticalBoxPanel.setOpaque(false);

        verticalBoxPanel.setLayout(new BoxLayout(verticalBoxPanel, BoxLayout.Y_AXIS));

        if (!context.isLogoHidden()) {
            verticalBoxPanel.add(logoLabel = createLogoLabel((CacheableImage) UIManager.get("ModernIBLogo")));
        }

        verticalBoxPanel.add(SizeUtil.verticalStrut(5));
        LoginMode modeController = context.getLoginMode();

        // addLoginRows reads this hint panel in the demo branch. The other branch builds a second
        // one, and because the hint label and pane come from the context, adding them again moves
        // them into the new panel.
        hintPanel = createHintPanel();

        if (modeController.addDemoCaptionFields()) {
            addLoginRows(verticalBoxPanel);
        } else {
            Font primaryFont = getFieldFont();
            Font resizedPrimaryFont = ClientSession2.getStyleHelper().scaleFont(primaryFont);
            context.getModeToggle().setFont(resizedPrimaryFont);
            verticalBoxPanel.add(context.getModeToggle());

            verticalBoxPanel.add(SizeUtil.verticalStrutFor(Size.L));
            verticalBoxPanel.add(createCredentialsPanel(context.getUsernameField(), context.getPasswordField()));
            verticalBoxPanel.add(SizeUtil.verticalStrutFor(Size.XL));
            verticalBoxPanel.add(createSubmitPanel());

            verticalBoxPanel.add(SizeUtil.verticalStrutFor(Size.M));
            hintPanel = createHintPanel();
            verticalBoxPanel.add(hintPanel);
            // This branch casts the context to LoginWindow, and the options panel starts hidden
            // here.
            verticalBoxPanel.add(((LoginWindow) context).getOptionsPanel());
            ((LoginWindow) context).getOptionsPanel().setVisible(false);
        }

        centerPanel.add(verticalBoxPanel, new GridBagConstraints());
        add(createKeyboardPanel());
        add(Box.createVerticalGlue());
        // Needs primaryFieldPanel, which both branches above set.
        onTradingModeChanged();

    }

    protected JPanel createHintPanel() {
        final JLabel hintText = context.getHintLabel();
        final Font smallFont = getFieldFont();
        final Font smallerFont = ModernFontSizeSelection.getScaledFont(smallFont, ModernFontSizeSelection.SMALL);
        hintText.setFont(smallerFont);
        hintText.setOpaque(false);
        hintText.setForeground(UIManager.getColor("LoginInputhintText.foreground"));
        JTextPane hintAccountName = context.getHintPane();
        hintAccountName.setFont(smallerFont);
        // the HTML link takes the pane's font and the look's link colour
        obtator.jtscomponents.plaf.BaseLookAndFeelDefaults.installDefaults(hintAccountName);
        hintAccountName.setOpaque(false);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setOpaque(false);
        // The hint text is blanked when the last logon was a demo and the LoginWindow user is not
        // already a customer.
        if (JtsIniFile.isLastDemoLogon() && context instanceof LoginWindow && !((LoginWindow) context).isAlreadyCustomer()) {
            hintText.setText("");
        }
        panel.add(ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{hintText, hintAccountName}));
        return panel;
    }

    /**
     * The demo layout shows only the username row, with an outline border, and no password row or
     * banner, so passwordRow and inputPanel are not set by this path.
     */
    protected void addLoginRows(JPanel contentPanel) {

        primaryFieldPanel = createUserNamePanel(context.getUsernameField());
        primaryFieldPanel.setBorder(OUTLINE_BORDER);
        contentPanel.add(primaryFieldPanel);
        contentPanel.add(SizeUtil.verticalStrutFor(Size.L));
        contentPanel.add(createSubmitPanel());
        contentPanel.add(hintPanel);
        if (context instanceof LoginWindow) {
            ((LoginWindow) context).getOptionsPanel().setVisible(true);
            contentPanel.add(((LoginWindow) context).getOptionsPanel());
        }
    }

    /**
     * Shows or hides the banner, mode toggle, password row and hint together; the username row
     * uses the underline border when they are shown and the outline border when hidden.
     */
    public void setHintVisible(boolean visible) {
        getInputPanel().setVisible(visible);
        context.getModeToggle().setVisible(visible);
        getPasswordRow().setVisible(visible);
        hintPanel.setVisible(visible);
        if (visible) {
            primaryFieldPanel.setBorder(UNDERLINE_BORDER);
        } else {
            primaryFieldPanel.setBorder(OUTLINE_BORDER);
        }
    }

    public JLabel getCapsLockIndicator() {
        return getCapsLockIcon();
    }
}
