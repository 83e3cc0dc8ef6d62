/*
 * Shows a modal, fixed-size error dialog after a failed update, with an error icon, a localized
 * message and two buttons. The caller builds the dialog, makes it visible (which blocks because it
 * is modal), and afterwards reads the two flags to learn the choice. Each button sets its own flag
 * and disposes the dialog. Closing the window through its frame disposes it with both flags left
 * false, so callers must treat "neither" as a third outcome.
 */
package obtator.autoupdate;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import obtator.i18n.I18n;
import obtator.jtscomponents.plaf.modern.ButtonBarType;
import obtator.jtscomponents.plaf.modern.ModernButtonBar;
import obtator.jtscomponents.plaf.modern.ModernScaler;
import obtator.jutils.StringUtils;
import obtator.trader.common.CommonImages;
import obtator.trader.common.ComponentUtils;

/**
 * Each instance is used once; the flags are never reset, so build a new dialog for each error.
 */
public class UpdateErrorDialog extends JDialog {
	private int gap;
	private boolean retryRequested;
	private boolean continueRequested;

	public UpdateErrorDialog() {
		super((Frame) null, I18n.getMessage("Update_Error"), true);
		int[] channelGuard = PreferredChannel.getGuard();
		// The gap must be set before createContentPanel runs, because the strut, border and button
		// spacing all read it. Built earlier, they would all get zero spacing.
		gap = ModernScaler.scale(14, 1.0D);
		// 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing from the title bar disposes the dialog
		// without setting either flag.
		setDefaultCloseOperation(2);
		setModal(true);
		setResizable(false);
		add(createContentPanel());
		// pack sizes the dialog to its content first, so centering uses the final size.
		pack();
		StringUtils.centerOnScreen(this);
		if (channelGuard != null) {
			StringUtils.setMarker(new String[5]);
		}
	}

	/**
	 * True only after "Try Again" was pressed; read it once the modal dialog has returned from
	 * setVisible.
	 */
	public boolean isRetryRequested() {
		return retryRequested;
	}

	/**
	 * True only after "Continue to Login" was pressed; it and isRetryRequested are never both
	 * true.
	 */
	public boolean isContinueRequested() {
		return continueRequested;
	}

	private JPanel createContentPanel() {
		JPanel panel = ComponentUtils.createVerticalPanel();
		panel.add(createMessagePanel());
		// The strut puts one gap of vertical space between the message row and the button row.
		panel.add(Box.createVerticalStrut(gap));
		panel.add(createButtonPanel());
		return panel;
	}

	private JPanel createMessagePanel() {
		JLabel iconLabel = new JLabel(CommonImages.errorIcon.getIcon());
		JPanel centeredPanel = ComponentUtils.wrapInFlowPanel(iconLabel, 0, 0, 0);
		JPanel wrapper = ComponentUtils.createHorizontalPanel();
		// The border and the horizontal strut of twice the gap keep the icon apart from the text.
		wrapper.setBorder(ComponentUtils.createScaledBorder(4, 4, 4, 4, gap));
		wrapper.add(centeredPanel);
		wrapper.add(Box.createHorizontalStrut(2 * gap));
		JLabel label = new JLabel(I18n.getMessage("Update_Error_Message"));
		wrapper.add(label);
		return wrapper;
	}

	private JPanel createButtonPanel() {
		ButtonBarType buttonBar = new ModernButtonBar();
		JButton tryAgainButton = new JButton(I18n.getMessage("Try_Again"));
		tryAgainButton.setFocusable(false);
		buttonBar.addButton(tryAgainButton);
		tryAgainButton.addActionListener(this::onTryAgain);
		
		JButton continueButton = new JButton(I18n.getMessage("Continue_To_Login"));
		continueButton.setFocusable(false);
		buttonBar.addButton(continueButton);
		continueButton.addActionListener(this::onContinueToLogin);
		
		// FlowLayout alignment 2 is RIGHT, so the buttons sit right-aligned with 2*gap between
		// them and gap above and below.
		JPanel buttonPanel = new JPanel(new FlowLayout(2, 2 * gap, gap));
		buttonPanel
				.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
						UIManager.getColor("ModernDialogDefaultdivider.foreground")));
		buttonPanel.add(tryAgainButton);
		buttonPanel.add(continueButton);
		return buttonPanel;
	}

	private void onContinueToLogin(ActionEvent e) {
		continueRequested = true;
		dispose();
	}

	private void onTryAgain(ActionEvent e) {
		retryRequested = true;
		dispose();
	}
}
