/*
 * Colors for the login UI: colorFor returns an accent color chosen by the theme's dark-accent
 * setting when selected, or the theme's inactive color otherwise, and setBackgroundRecursive walks
 * a component tree applying a background to components isPaintable accepts.
 */
package obtator.jclient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import trader.common.Themed;
import obtator.jtscomponents.plaf.ThemeSettings;

class ColorUtil {

	/**
	 * Fixed RGB accents: the dark one when ThemeSettings.useDarkAccent is true, the light one
	 * otherwise.
	 */
	private static final Color darkColor = new Color(68, 1, 1);
	private static final Color lightColor = new Color(168, 129, 129);

	private ColorUtil() {
	}

	static final Color colorFor(boolean selected) {
		return selected ? activeColor() : inactiveColor();
	}

	private static final Color activeColor() {
		return ThemeSettings.useDarkAccent() ? darkColor : lightColor;
	}
	
	private static Color inactiveColor() {
		return ThemeSettings.current().getInactiveColor();
	}

	/**
	 * With a nonzero mode flag, a rejected component stops the walk for its whole subtree; an
	 * accepted one is painted and, if it is a container, each child is visited in order.
	 */
	static final void setBackgroundRecursive(Component component, Color color) {

		int modeFlag = LoginFrame.getModeFlag();
		boolean descend = isPaintable(component);

		if (modeFlag != 0) {
			if (!descend) return;

			component.setBackground(color);

			descend = component instanceof Container;
		}

		// With a zero mode flag nothing is painted; only components isPaintable accepts are
		// descended into.
		if (!descend) return;

		Component[] sub = ((Container) component).getComponents();

		for (Component element : sub) {

			setBackgroundRecursive(element, color);

			// With a zero mode flag only the first child is visited at each level.
			if (modeFlag == 0) break;
		}
	}

	/**
	 * With a nonzero runtime flag only SimulatedBanner qualifies; otherwise plain AWT containers
	 * and the listed Swing panes, panels, checkboxes and labels qualify, while other Swing
	 * components such as buttons keep their background.
	 */
	private static boolean isPaintable(Component c) {

		int runtimeFlag = LoginFrame.getRuntimeFlag();
		if (runtimeFlag != 0) {
			return c instanceof SimulatedBanner;
		}

		// Banners and themed components keep their own background
		if ((c instanceof SimulatedBanner) || (c instanceof Themed)) {
			return false;
		}

		if ((c instanceof Container) && (!(c instanceof JComponent))) {
			return true;
		}

		return (c instanceof JRootPane) || (c instanceof JLayeredPane) || (c instanceof JPanel) || (c instanceof JCheckBox) || (c instanceof JLabel);
	}
}
