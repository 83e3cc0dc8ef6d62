/*
 * Option-pane UI for a login prompt built from an AuthPromptBuilder. BasicOptionPaneUI calls
 * createMessageArea, which reads getMessage, and createButtonArea while installing components.
 * With the input-method flag off, getMessage swaps the default text input for a launcher ASCII
 * field plus a warning indicator row, and wrapWithHint can stack an info link below the field.
 * createButtonArea adds notices, a message pane, a read-only panel and a help link according to
 * the builder's flags.
 */
package obtator.jutils.inputmethod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jauthentication.AuthPromptBuilder;
import obtator.jauthentication.DialogUtils;
import obtator.jclient.ClientState;
import obtator.jclient.readonly.ReadOnlyHelper;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.html.HtmlPanes;
import obtator.jtscomponents.plaf.BaseLookAndFeelDefaults;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.tag.Tags;

public class LoginOptionPane extends BasicOptionPaneUI {

  /**
   * Column count for the replacement input field; subclasses can change it through getInputWidth.
   */
  private static final int INPUT_WIDTH = 20;

  protected final AuthPromptBuilder loginConfig;

  public LoginOptionPane(final AuthPromptBuilder config) {
    this.loginConfig = config;
  }

  protected int getInputWidth() {
    return LoginOptionPane.INPUT_WIDTH;
  }

  /**
   * Reports the same builder flag that makes wrapWithHint add the info link.
   */
  protected boolean isSecureMode() {
    return loginConfig.isAllowSkip();
  }

  @SuppressWarnings("unused")
  @Override
  protected Object getMessage() {
    final boolean legacy = InputMethodBase.isInactive();
    Object message = super.getMessage();
    // Only an array message is rewritten; any other message is returned as BasicOptionPaneUI built
    // it.
    if (legacy && message instanceof Object[]) {
      final Object[] msgAry = (Object[]) message;
      if (inputComponent instanceof JTextField) {
        // One extra slot at the end holds the warning row, so a two-entry message becomes three
        // entries.
        final Object[] msgAryWithWarning = Arrays.copyOf(msgAry, msgAry.length + 1);
        final LauncherTextField textField = createInputField();
        // Registers an indicator listener on the new field's document before the field is placed
        // in the message.
        InputMethodBase.indicatorFactory.attach(textField);

        for (int i = 0; i < msgAryWithWarning.length; i++) {
          // An identity comparison finds the entry holding the default input component.
          // Reassigning inputComponent makes BasicOptionPaneUI read the entered value from the new
          // field.
          if (msgAryWithWarning[i] == inputComponent) {
            inputComponent = textField;
            if (JtsIniFile.isOverrideEnabled()) {
              inputComponent.putClientProperty("IgnoreDeepBg", true);
            }
            msgAryWithWarning[i] = wrapComponent(textField);

            final JLabel warning = InputIndicator.createIndicator((JTextField) inputComponent, false);
            final JPanel warningPanel = new JPanel();
            warningPanel.setLayout(new BoxLayout(warningPanel, BoxLayout.X_AXIS));
            warningPanel.add(Box.createVerticalStrut(10));
            warningPanel.add(warning);
            warningPanel.add(Box.createHorizontalGlue());
            warningPanel.setBorder(null);
            // If the default input component is never found, message keeps the original array
            // without the extra slot.
            msgAryWithWarning[msgAryWithWarning.length - 1] = warningPanel;
            message = msgAryWithWarning;
            break;
          }
        }
      }
    }
    return message;
  }

  protected LauncherTextField createInputField() {
    // Creates the launcher's ASCII field with the column count from getInputWidth.
    final LauncherTextField textField = LauncherTextField.createAsciiFieldWithColumns(100, getInputWidth(), false);
    if (JtsIniFile.isOverrideEnabled()) {
      textField.putClientProperty("IgnoreDeepBg", true);
    }
    return textField;
  }

  protected JComponent wrapComponent(final JComponent textField) {
    return wrapWithHint(textField);
  }

  protected JComponent wrapWithHint(final JComponent textField) {
    final boolean unicodeInputMode = InputMethodBase.isActive();
    // Without the skip permission, the field is returned bare.
    if (loginConfig.isAllowSkip()) {
      final JPanel panel = new JPanel(new BorderLayout(10, 5));
      final JComponent infoPane = createInfoPane();
      JComponent south = infoPane;
      JComponent north = textField;
      // When busy, each part is centred in its own FlowLayout panel. With the input-method flag
      // on, the unwrapped components are used instead, matching the non-busy layout.
      if (loginConfig.isBusy()) {
        JPanel tmp = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        tmp.add(infoPane);
        south = tmp;

        tmp = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        tmp.add(textField);
        north = tmp;
        if (unicodeInputMode) {
          north = textField;
          south = infoPane;
        }
      }

      panel.add(south, BorderLayout.SOUTH);
      panel.add(north, BorderLayout.NORTH);
      return panel;
    }
    return textField;
  }

  @Override
  protected Container createMessageArea() {
    final Container body = super.createMessageArea();
    // With the override setting, the message area gets the login screen background taken from
    // UIManager.
    if (JtsIniFile.isOverrideEnabled()) {
      ComponentUtils.setDeepBackground(body, UIManager.getColor("LoginAuthenticationScreen.background")); //$NON-NLS-1$
    }
    return body;
  }

  protected JTextPane createInfoPane() {
    // Clicking a link in the info pane runs onCancel.
    final JTextPane pane = HtmlPanes.getInstance().createLinkPane(
        HtmlPanes.wrapHtml(StringUtils.formatForHtml(Tags.changeDevice.getText())), this::onCancel);
    BaseLookAndFeelDefaults.install(pane);
    return pane;
  }

  @Override
  protected Container createButtonArea() {
    final JPanel buttonBox = (JPanel) super.createButtonArea();
    final boolean legacy = InputMethodBase.isInactive();
    // The default buttons are nested in a vertical container so that notices and panels can be
    // stacked beneath them.
    buttonBox.setBorder(null);
    final JPanel container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
    container.add(buttonBox);
    // A dismissible prompt gets the second-factor notice and a refreshed, saved client state.
    // Otherwise a cancellable prompt gets only a spacer.
    boolean useContainer = loginConfig.isDismissible();
    if (legacy) {
      if (useContainer) {
        ReadOnlyHelper.addSecondFactorNotice(container);
        final ClientState state = StringUtils.getSession().getClientState();
        state.refresh();
        JtsIniFile.saveClientState(state);
      } else if (loginConfig.isAllowCancel()) {
        container.add(ComponentUtils.createSmallSpacer());
      }

      DialogUtils.addMessagePane(container, this.loginConfig, this.buttonListener,
          BorderFactory.createEmptyBorder(15, 10, 5, 10));
      // The read-only helper's result replaces the dismissible flag in deciding whether the
      // container or the bare button box is returned.
      useContainer = ReadOnlyHelper.addReadOnlyPanel(this.loginConfig, container, new ReadOnlyLoginListener(this),
          BorderFactory.createEmptyBorder(15, 10, 5, 10));
    }

    final Container body = useContainer ? container : buttonBox;

    final boolean intlLookAndFeel = JtsIniFile.isOverrideEnabled();
    boolean showHelp = intlLookAndFeel;
    // With the flag off, the help link depends on the cancel permission rather than on the
    // override setting.
    if (legacy) {
      if (intlLookAndFeel) {
        buttonBox.setOpaque(false);
        body.setBackground(UIManager.getColor("LoginAuthenticationScreen.background")); //$NON-NLS-1$
      }
      showHelp = loginConfig.isAllowCancel();
    }

    if (showHelp) {
      addHelpPane(body);
    }
    if (StringUtils.getCurrentUser() == null) {
      InputMethodBase.setActive(!legacy);
    }
    return body;
  }

  @Override
  public void update(final Graphics g, final JComponent c) {
    // Nothing is painted while the input-method flag is on. Otherwise the pane takes its second
    // child's background before the default paint.
    if (InputMethodBase.isInactive()) {
      if (c.getComponentCount() > 1) {
        c.setBackground(c.getComponent(1).getBackground());
      }
      super.update(g, c);
    }
  }

  /**
   * Adds a transparent panel holding a help link whose clicks go to a HelpLinkListener bound to
   * this UI.
   */
  private void addHelpPane(final Container container) {
    final JTextPane helpPane = HtmlPanes.getInstance().createLinkPane(Tags.requestNewSecurityCode.getText(),
        new HelpLinkListener(this));
    BaseLookAndFeelDefaults.install(helpPane);
    helpPane.setOpaque(false);
    ReadOnlyHelper.applyFont(helpPane, helpPane.getFont());
    final JPanel helpPanel = new JPanel();
    helpPanel.setOpaque(false);
    helpPanel.add(helpPane);
    container.add(helpPanel);
  }

  private void onCancel(final ActionEvent ev) {
    // Sets a fixed integer as the option pane's value; onSubmit sets the same value.
    optionPane.setValue(Integer.valueOf(2099));
  }

  /**
   * Passed to DialogUtils.addMessagePane in createButtonArea.
   */
  private final ActionListener buttonListener = this::onSubmit;

  private void onSubmit(final ActionEvent e) {
    optionPane.setValue(Integer.valueOf(2099));
  }

  /**
   * These static accessors expose the protected optionPane to other classes in the package.
   */
  static JOptionPane getOptionPane(final LoginOptionPane pane) {
    return pane.optionPane;
  }

  static JOptionPane getDialogPane(final LoginOptionPane pane) {
    return pane.optionPane;
  }
}
