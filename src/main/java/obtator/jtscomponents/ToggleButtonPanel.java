/*
 * Pairs two ModernToggleButtons in a single row as a two-way switch, with a ButtonGroup allowing
 * at most one of them to be selected. The selected side gets the look-and-feel background and
 * selected foreground, while the other gets a transparent background and the unselected
 * foreground; updateColors does this recoloring and is called from selectByText and
 * onSelectedChange. Callers register a Runnable that runs on any click of either button, and
 * releaseButtons hands both buttons to ClientSession2 before restyling them.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import obtator.jclient.ClientSession2;

public class ToggleButtonPanel extends JPanel {
	
	protected Color getUnselectedForeground() {
		return UIManager.getColor("LoginToggleButtonunselected.foreground");
	}
	
	protected Color getSelectedForeground() {
		return UIManager.getColor("LoginToggleButtonselected.foreground");
	}
	
	public static final String SELECTED_BG_COLOR_KEY = "selectedBGColor";

	public JToggleButton getFirstButton() {
		return firstButton;
	}

	public JToggleButton getSecondButton() {
		return secondButton;
	}

	private ModernToggleButton firstButton;
	private ModernToggleButton secondButton;
	private ButtonGroup buttonGroup;	

	public ToggleButtonPanel(String firstBtnText, String secondBtnText) {
		// Text alignment faces each button toward the middle: the first is right-aligned, the
		// second left-aligned.
		firstButton = new ModernToggleButton(this, firstBtnText, SwingConstants.RIGHT);
		secondButton = new ModernToggleButton(this, secondBtnText, SwingConstants.LEFT);
		layoutButtons();
	}	
	
	public String getSelectedText() {
		// With neither button selected, as right after construction, this returns the second
		// button's text.
		return firstButton.isSelected() ? firstButton.getText()	: secondButton.getText();
	}

	public boolean isSecondSelected() {
		return secondButton.isSelected();
	}

	public void selectByText(String radioText) {
		// Any text other than the first button's text selects the second button.
		if (radioText.equals(firstButton.getText())) {
			buttonGroup.setSelected(firstButton.getModel(), true);
			updateColors(false);
		} else {
			buttonGroup.setSelected(secondButton.getModel(), true);
			updateColors(true);
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The JPanel constructor can call setFont before the buttons are assigned, so they are
		// skipped until they exist.
		if (firstButton == null || secondButton == null) {
			return;
		}
		firstButton.setFont(font);
		secondButton.setFont(font);
	}	

	public void updateColors(boolean isSecondSelected) {	
		if (isSecondSelected) {
			secondButton.setBackground(getButtonBackground());
			secondButton.setForeground(getSelectedForeground());
			firstButton.setForeground(getUnselectedForeground());
			firstButton.setBackground(getTransparentColor());
		} else {
			firstButton.setBackground(getButtonBackground());
			firstButton.setForeground(getSelectedForeground());
			secondButton.setForeground(getUnselectedForeground());
			secondButton.setBackground(getTransparentColor());
		} 
	}

	public void onSelectedChange() {
		updateColors(isSecondSelected());
	}
	
	public void setTexts(String firstBtnText, String secondBtnText) {
		firstButton.setText(firstBtnText);
		secondButton.setText(secondBtnText);
	}

	///////////////
	// PROTECTED //
	///////////////

	protected Color getTransparentColor() {
		// Fully transparent, so the panel shows through the unselected button.
		return new Color(0, 0, 0, 0);
	}

	protected Color getButtonBackground() {
		return UIManager.getColor("LoginToggleButton.background");
	}

	protected int getGap() {
		return 0;
	}

	private void layoutButtons() {
		setOpaque(false);
		// One row with any number of columns gives both buttons equal width.
		setLayout(new GridLayout(1, 0));
		add(firstButton);
		add(secondButton);
		setOpaque(false);
		// Grouping makes selecting one button deselect the other.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(firstButton);
		buttonGroup.add(secondButton);
	}

	public void addSelectionListener(final Runnable run) {
		// Both buttons run the same Runnable and the event is not passed on, so the callback must
		// query the panel for the selection.
		firstButton.addActionListener(e -> runFirstAction(run, e));
		secondButton.addActionListener(e -> runSecondAction(run, e));
	}

	public void releaseButtons() {
		ClientSession2.getInstance().release(firstButton);
		ClientSession2.getInstance().release(secondButton);
		// Style is reapplied after the release call for each button.
		ModernToggleButton.reapplyStyle(firstButton);
		ModernToggleButton.reapplyStyle(secondButton);
	}

	private static void runFirstAction(Runnable run, ActionEvent e) {
		run.run();
	}

	private static void runSecondAction(Runnable run, ActionEvent e) {
		run.run();
	} 
}
