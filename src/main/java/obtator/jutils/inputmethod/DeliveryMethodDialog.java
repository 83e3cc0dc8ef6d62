/*
 * Option pane UI offering SMS or voice delivery through two radio buttons. The constructor sets
 * each button's initial selection and enabled state by testing the enable bitmask against each
 * DeliveryMethod's code(). getMessage puts the message label above the button row, and
 * getSelectedMethod reports the choice. Backgrounds and painting depend on InputMethodBase state
 * and the JtsIniFile override setting.
 */
package obtator.jutils.inputmethod;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jauthentication.AuthenticationMessageSWTK;
import obtator.jsetting.JtsIniFile;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tags;

/**
 * Option pane UI that lets the user choose between SMS and voice delivery
 */
public class DeliveryMethodDialog extends BasicOptionPaneUI {
	private final JRadioButton smsButton;
	private final JRadioButton voiceButton;
	private String message;
	
	/**
	 * Example with the first flag true: if enable has only the VOICE bit, SMS is disabled and
	 * voice is selected. If it has only the SMS bit, SMS is selected and voice is disabled. If
	 * neither bit is set, both buttons end disabled and unselected. With the flag false, SMS is
	 * selected even when its bit is clear.
	 */
	public DeliveryMethodDialog(final String sent,int enable) {
		boolean active = InputMethodBase.isInactive();
		
		smsButton=new JRadioButton(Tags.text.getText());
		voiceButton=new JRadioButton(Tags.voice.getText());
		if(active) {
			// The message is stored only in this branch; otherwise it stays null and getMessage's
			// label shows no text.
			this.message=sent;
			
			if((enable&AuthenticationMessageSWTK.DeliveryMethod.SMS.code())==0) {
				smsButton.setEnabled(false);
				smsButton.setSelected(false);
				voiceButton.setSelected(true);
			} else {
				smsButton.setSelected(true);
			}
		} else {
			smsButton.setSelected(true);
		}
		// This check runs after both branches, so it can clear a voice selection made above.
		if((enable&AuthenticationMessageSWTK.DeliveryMethod.VOICE.code())==0) {
			voiceButton.setEnabled(false);
			voiceButton.setSelected(false);
		}
	}
	
	/**
	 * Selected Delivery method
	 * 
	 * @return DeliveryMethod
	 */
	public AuthenticationMessageSWTK.DeliveryMethod getSelectedMethod() {
		// Returns SMS whenever voice is not selected, including when neither button is selected.
		AuthenticationMessageSWTK.DeliveryMethod m=AuthenticationMessageSWTK.DeliveryMethod.SMS;
		if(voiceButton.isSelected()) {
			m=AuthenticationMessageSWTK.DeliveryMethod.VOICE;
		}
		return (m);
	}
	
	@Override
	protected Object getMessage() {
		// A new group and panel are built on each call, making the two buttons mutually exclusive.
		ButtonGroup buttonGroup=new ButtonGroup();
		boolean active = InputMethodBase.isActive();
		
		buttonGroup.add(smsButton);
		buttonGroup.add(voiceButton);
		// Empty labels fill columns one, three and five of the 1x5 grid, spacing the two buttons
		// evenly.
		JPanel radioPanel=new JPanel(new GridLayout(1, 5));
		radioPanel.setOpaque(false);
		radioPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		radioPanel.add(new JLabel());							//empty label
		radioPanel.add(smsButton);
		radioPanel.add(new JLabel());
		radioPanel.add(voiceButton);
		radioPanel.add(new JLabel());
		JLabel label=new JLabel(message);
		
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		JPanel vPanel=new JPanel();
		vPanel.setOpaque(false);
		vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.Y_AXIS));
		vPanel.add(label);
		vPanel.add(Box.createVerticalStrut(5));
		vPanel.add(radioPanel);
		if(active) {
			StringUtils.setMarkers(new String[2]);
		}
		return (vPanel);
	}
	
	@Override
	protected Container createMessageArea() {
		Container pane = super.createMessageArea();
		if(JtsIniFile.isOverrideEnabled()) {
			ComponentUtils.setDeepBackground(pane, UIManager.getColor("LoginAuthenticationScreen.background"));
		}
		return (pane);
	}
	
	@Override
	protected Container createButtonArea() {
		// The border is always removed. If isActive is false and override is off, the container
		// returns as is. If isActive is false and override is on, it is made non-opaque before its
		// background is set.
		Container buttonContainer = super.createButtonArea();
		((JPanel)buttonContainer).setBorder(null);
		boolean active = InputMethodBase.isActive();
		if(!active) {
			if(!JtsIniFile.isOverrideEnabled()) {
				return (buttonContainer);
			}
			((JPanel)buttonContainer).setOpaque(false);
		}
		buttonContainer.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
		return (buttonContainer);
	}
	
	@Override
    public void update(Graphics g,JComponent c) {
		// Paints only when isInactive is true, first copying the background of child index 1 onto
		// the component; otherwise this update paints nothing.
		boolean active = InputMethodBase.isInactive();
        if (active) {
	        if(c.getComponentCount()>1) {
	        	c.setBackground(c.getComponent(1).getBackground());
				}
			super.update(g,c);
        }
    }
}
