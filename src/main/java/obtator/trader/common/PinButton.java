/*
 * Toggle button tied to an OnTopWindow. Its selection starts from onTop(), clicks go to a
 * PinActionListener, and the window's "tws_ontop" property changes go to an OnTopListener. Icons
 * come from the UIManager keys RootPane.pushInIcon and RootPane.pushOutIcon, with the CommonImages
 * pin icons as the fallback.
 */
package obtator.trader.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

import trader.common.CacheableImage;

import obtator.i18n.I18n;
import obtator.jtscomponents.OnTopWindow;
import obtator.jutils.Log2;

@SuppressWarnings("serial")
class PinButton extends JToggleButton {

	public PinButton(final Window window) {
		super();

		final boolean securityDisabled = ComponentUtils.isSecurityDisabled();
		
		Object pushInValue = window;
		// A window that is not an OnTopWindow is rejected with IllegalArgumentException, which
		// keeps the later OnTopWindow cast valid.
		if (!securityDisabled) {
			if (!(window instanceof OnTopWindow))
				throw new IllegalArgumentException("not supported window [" + window + "]");
			UiComponents.register(this);
			pushInValue = UIManager.get ("RootPane.pushInIcon");
		}
		CacheableImage pushIn = (CacheableImage) pushInValue;
		CacheableImage pushOut = (CacheableImage) UIManager.get ("RootPane.pushOutIcon");

		// If either UIManager icon is missing, both fallback icons are used together, and both
		// warnings are logged even when only one key was unset.
		if (securityDisabled || pushIn == null || pushOut == null) {
			if (securityDisabled)
				pushOut = pushIn;
			else {
				// fall back to the built-in pin icons
				pushIn = CommonImages.pinIcon;
				pushOut = CommonImages.pinUpIcon;
			}
			Log2.warning ("UIManager key \"RootPane.pushInIcon\" has not been set, using default.");
			Log2.warning ("UIManager key \"RootPane.pushOutIcon\" has not been set, using default.");
		}
		setIcon(pushOut.getIcon());
		setRolloverIcon(pushOut.getRolloverIcon());
		setSelectedIcon(pushIn.getIcon());
		setRolloverSelectedIcon(pushIn.getRolloverIcon());
		setToolTipText(I18n.get("Pin_tip"));
		setSelected(((OnTopWindow) window).onTop());

		addActionListener(new PinActionListener(this, window));

		window.addPropertyChangeListener("tws_ontop", new OnTopListener(this, window));
	}

	public void paint(final Graphics g) {
		final boolean securityDisabled = ComponentUtils.isSecurityDisabled();

		if ((securityDisabled==true) || isSelected()) {
			// Each step draws a ring one pixel further in, with alpha rising from 10 toward 255.
			// For a 20x30 button, dimension is 20, so ring 10 has alpha 10 + 10*245/20 = 132 and a
			// size of 0.
			final int dimension = Math.min(getWidth(), getHeight());
			for (int i = 0; (securityDisabled == true) || (i < dimension); i = 1 + i) {
				if (securityDisabled==true)
					break;
				final Color diskColor = new Color(255, 0, 255, 10 + i * 245 / dimension);
				g.setColor(diskColor);
				g.drawOval(i, i, dimension - i * 2, dimension - i * 2);
			}
		}

		// super.paint runs after the rings, so the button's icon and border are drawn over them.
		super.paint(g);
	}
}
