/*
 * Icon-label action that flips the keyboard panel to its next card through the panel's cards
 * object.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

class NextCardAction extends IconLabelAction {

	final KeyboardPanel parent;

	NextCardAction(KeyboardPanel parent, String label) {
		super(label);
		this.parent = parent;
	}

	@Override
	public void perform(ActionEvent actionEvent) {
		KeyboardPanel.cardsOf(parent).next(parent);
	}
}
