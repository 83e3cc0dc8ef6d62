/*
 * Relabels keyboard keys for the panel's shift state, giving each visited HeaderLabel that has a
 * key item the shifted or unshifted label from that item.
 */
package obtator.jclient;

import java.awt.Component;

import obtator.trader.common.traverse.Visitor;

class TextUpdateVisitor implements Visitor {

	final KeyboardPanel parent;

	TextUpdateVisitor(KeyboardPanel keyboardPanel) {
		this.parent = keyboardPanel;
	}

	@Override
	public void visit(Component component) {
		int modeFlag = LoginFrame.getModeFlag();
		// With a nonzero mode flag, components other than HeaderLabel and keys with a FixedKeyItem
		// are skipped; with a zero flag every visited component is cast to HeaderLabel.
		if (modeFlag != 0 && !(component instanceof HeaderLabel)) {
			return;
		}
		HeaderLabel button = (HeaderLabel) component;
		KeyItem keyItem = button.getItem();

		if (modeFlag != 0) {
			if (keyItem instanceof FixedKeyItem)
				return;
			keyItem = button.getItem();
		}
		// Labels without an item keep their current text.
		if (keyItem == null)
			return;
		boolean isShifted = KeyboardPanel.isShifted(parent);
		button.setText(button.getItem().labelFor(isShifted));
	}

	/**
	 * Leaving a component needs no work.
	 */
	@Override
	public void leave(Component component) {
	}
}
