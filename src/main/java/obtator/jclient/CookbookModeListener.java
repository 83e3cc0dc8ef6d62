/*
 * Pushes the cookbook mode chosen in the owner's trading-mode combo into the login context,
 * provided that context is a CookbookLoginHandler.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jclient.login.CookbookLoginHandler;
import obtator.jclient.login.LaunchOptions;
import obtator.trader.common.url.WebRegionMgr;

class CookbookModeListener implements ActionListener {
	CookbookModeListener(final ClientSession2 owner) {
		this.owner = owner;
	}
	
    public void actionPerformed(ActionEvent e) {
		final Object item = ClientSession2.tradingModeComboOf(owner).getSelectedItem();
		// A selection that is not a CookbookMode changes nothing; it is only logged as a warning.
		if (item instanceof WebRegionMgr.CookbookMode) {
			final LaunchOptions context = owner.getLoginContext();
			// Any other context type leaves the mode unapplied and logs the context that was
			// found.
			if (context instanceof CookbookLoginHandler) {
			    ((CookbookLoginHandler) owner.getLoginContext()).setCookbookMode((WebRegionMgr.CookbookMode) item);
			} else {
				ClientSession2.getLogger().warn("unexpected context ["  + owner.getLoginContext() + "]");
			}
		} else {
			ClientSession2.getLogger().warn("unexpected mode ["  + item + "]");
		}
	}

	final ClientSession2 owner;
}
