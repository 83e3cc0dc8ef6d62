/*
 * Handles the more/less link: it hides the extra section when it is shown, or shows it and
 * recenters the window, then refreshes the more button in either case.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleLinkListener implements ActionListener {

	final AbstractLoginPanel parent;

	ToggleLinkListener(AbstractLoginPanel loginPanel) {
		this.parent = loginPanel;
	}

	public void actionPerformed(ActionEvent e) {
		
		int runtimeFlag = LoginFrame.getRuntimeFlag();
		
		// A nonzero runtime flag always takes the hiding branch, whatever the current state.
		if (runtimeFlag != 0 || parent.context.isMoreShown()) {
			
			parent.context.setMoreShown(false);
			
		} else {
			
			parent.context.setMoreShown(true);
			AbstractLoginPanel.invokeCenterWindow(parent);
		}//if

		AbstractLoginPanel.invokeUpdateMoreButton(parent);
	}//actionPerformed

}//ToggleLinkListener
