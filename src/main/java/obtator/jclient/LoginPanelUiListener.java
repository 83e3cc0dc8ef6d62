/*
 * Reacts to a UI change by asking the login panel to refresh later, so the rebuild is queued
 * rather than done inside the callback.
 */
package obtator.jclient;

import obtator.jtscomponents.plaf.UiChangeListener;

class LoginPanelUiListener implements UiChangeListener {
	LoginPanelUiListener(final LoginFormPanel owner) {
		this.owner = owner;
	}
	@Override
	public void onUiChanged() {
		owner.refreshLater();
	}

	final LoginFormPanel owner;
}
