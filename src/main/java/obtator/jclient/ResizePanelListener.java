/*
 * Toggles the login panel's extra panel, sets the panel's preferred size to match, and then
 * schedules a deferred revalidation.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResizePanelListener implements ActionListener {

	final AbstractLoginPanel parent;

	ResizePanelListener(AbstractLoginPanel loginPanel) {
		this.parent = loginPanel;
	}

	public void actionPerformed(ActionEvent e) {
		int v = parent.extraPanel.isVisible() ? 1 : 0;
		int l = LoginFrame.getRuntimeFlag();

		// With a zero runtime flag the extra panel flips visibility; when it is about to appear,
		// the width grows by a third of its preferred width, so 300 px adds 100.
		if (l == 0) {
			Dimension sep = null;
			if (v == 0) {
				sep = parent.extraPanel.getPreferredSize();
			}

			int add = sep != null ? sep.width : 0;
			parent.setPreferredSize(new Dimension(parent.getPanelWidth() + add / 3, parent.getPanelHeight()));
		} else {
			// With a nonzero runtime flag the base size is kept and visibility is set back to its
			// current value.
			parent.setPreferredSize(new Dimension(parent.getPanelWidth(), parent.getPanelHeight()));
		}//if-else

		parent.extraPanel.setVisible(l == 0 ? v == 0 : v != 0);
		parent.revalidateLater();
	}
}
