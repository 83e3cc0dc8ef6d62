/*
 * Keeps the ordered list of buttons for a window's button bar and fills it with default buttons
 * when security checks are on. The constructor adds a help button only if a link handler is given,
 * then a connection button, each through addButton. addButton puts pin buttons first, help buttons
 * right after a leading pin button, and other buttons last with an icon listener. The manager
 * registers itself through WindowUtils.trackWindow unless checks are on and the window is not an
 * OnTopWindow.
 */
package obtator.trader.common;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;

import obtator.jtscomponents.OnTopWindow;
import obtator.jtscomponents.WindowUtils;

public class ButtonBarManager {

	private final Window window;
	public Window getWindow() {
		return this.window;
	}

	private final BrowserLinkBase handler;
	public BrowserLinkBase getHandler() {
		return this.handler;
	}

	private final ArrayList<AbstractButton> buttons;
	public ArrayList<AbstractButton> getButtons() {
		return this.buttons;
	}

	public ButtonBarManager(Window window) {
		this(window, null);
	}

	public ButtonBarManager(Window window, BrowserLinkBase handler) {
		final boolean securityEnabled = ComponentUtils.isSecurityChecksOn();
		this.buttons = new ArrayList<AbstractButton>();
		this.window = window;
		this.handler = handler;

		if (securityEnabled && (this.handler != null)) {
			addHelpButton(this.handler);
		}

		if (securityEnabled) {
			addDefaultButton();

			// With checks on, only an OnTopWindow is tracked; with checks off every window is
			// tracked and no default buttons are added.
			if (!(window instanceof OnTopWindow)) {
				return;
			}
		}
		WindowUtils.trackWindow(this);
	}

	public boolean canClose() {
		return true;
	}

	/**
	 * Adds nothing when ComponentUtils.isSecurityDisabled() is true. Example: with [pin, X] a help
	 * button goes to index 1, giving [pin, help, X]; with [X] it goes to index 0.
	 */
	public void addButton(AbstractButton button) {
		final boolean securityEnabled = !ComponentUtils.isSecurityDisabled();
		if (securityEnabled && (button instanceof PinButton)) {
			// Each new pin button goes in front of any earlier one.
			this.buttons.add(0, button);
		} else if (securityEnabled && (button instanceof HelpButton)) {
			// The help button goes right after a leading pin button, otherwise first
			final int index = securityEnabled
					? (this.buttons.isEmpty() || !(this.buttons.get(0) instanceof PinButton)) ? 0 : 1
					: 0;
			this.buttons.add((securityEnabled ? (index) : 0), button);
		} else if (securityEnabled) {
			// Only buttons placed at the end get this listener; it holds the manager so it can
			// find the window to repaint.
			button.addPropertyChangeListener(new IconChangeListener(this));
			this.buttons.add(button);
		}
	}

	public void addCloseButton() {
		addButton(new PinButton(window));
	}

	public void addHelpButton(BrowserLinkBase browserLinkBase) {
		addButton(new HelpButton(browserLinkBase));
	}

	private void addDefaultButton() {
		addButton(new BaseConnection(window, null));
	}

}
