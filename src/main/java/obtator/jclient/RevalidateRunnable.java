/*
 * Deferred relayout for a login panel: revalidates, repaints and packs its context window, then
 * has the panel resize its background once pack has set the window size.
 */
package obtator.jclient;

class RevalidateRunnable implements Runnable {

	final AbstractLoginPanel parent;

	RevalidateRunnable(AbstractLoginPanel loginPanel) {
		this.parent = loginPanel;
	}

	public void run() {
		parent.context.revalidate();
		parent.context.repaint();
		parent.context.pack();
		AbstractLoginPanel.invokeResizeBackground(parent);
	}
}
