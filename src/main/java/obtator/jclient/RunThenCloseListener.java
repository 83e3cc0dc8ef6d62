/*
 * Runs its task on the calling event thread, then refreshes the toggle button's tooltip; an
 * exception from the task skips the refresh.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunThenCloseListener implements ActionListener {

	final IconToggleButton parent;
	final Runnable task;

	RunThenCloseListener(IconToggleButton parent, Runnable task) {
		this.parent = parent;
		this.task = task;
	}

	public void actionPerformed(ActionEvent evt) {
		task.run();
		parent.updateTooltip();
	}
}
