/*
 * Mouse listener that swaps a target component's border between a normal and a hover border, and
 * forwards left-button clicks to an ActionListener. The pressed flag picks the border: normal when
 * true, hover when false. Entering and pressing set it true, while exiting, releasing and clicking
 * set it false. Every change resets the border and repaints the target's parent.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

final class HoverBorderListener extends MouseAdapter
{
	final ActionListener listener;
	final Border normalBorder;
	final Border hoverBorder;
	final JComponent target; 

	/**
	 * Starts true, so the normal border is chosen until the first exit, release or click.
	 */
	private boolean pressed = true;


	HoverBorderListener (final ActionListener listener
		, final Border normalBorder
		, final Border hoverBorder
		, final JComponent target)
	{
		super();
		this.listener = listener;
		this.normalBorder = normalBorder;
		this.hoverBorder = hoverBorder;
		this.target = target;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked (final MouseEvent e)
	{
		final boolean securityDisabled = ComponentUtils.isSecurityDisabled();
		
		if (securityDisabled==false)
		{
			// securityDisabled is false inside this block, so only left-button clicks notify the
			// listener. Other buttons just refresh the border.
			if (securityDisabled || SwingUtilities.isLeftMouseButton (e))
			{
				// The forwarded event has id 0, the mouse event's source and the command
				// "mousePressed".
				listener.actionPerformed (new ActionEvent (e.getSource(), 0, "mousePressed"));
				pressed = false;
			}

			updateBorder ();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed (final MouseEvent e)
	{
		final boolean securityDisabled = ComponentUtils.isSecurityDisabled();
		
		if (securityDisabled==false)
		{
			if (securityDisabled || SwingUtilities.isLeftMouseButton (e))
				pressed = true;

			updateBorder ();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased (final MouseEvent e)
	{
		final boolean securityChecksOn = ComponentUtils.isSecurityChecksOn();
		
		// Releases are gated on isSecurityChecksOn, a different flag from the one that gates press
		// and click.
		if (securityChecksOn == true)
		{
			if (SwingUtilities.isLeftMouseButton (e))
				pressed = false;

			updateBorder ();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered (final MouseEvent e)
	{
		pressed = true;

		updateBorder ();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited (final MouseEvent e)
	{
		pressed = false;

		updateBorder ();
	}

	private void updateBorder ()
	{
		final boolean securityDisabled = ComponentUtils.isSecurityDisabled();
		
		// When security is disabled, the hover border is always used.
		final Border border = securityDisabled ? hoverBorder : ((securityDisabled == false) ? (pressed ? normalBorder : hoverBorder) : hoverBorder);
		target.setBorder (border);
		// getParent() must be non-null, so the target has to be inside a container before any
		// mouse event arrives.
		target.getParent ().repaint ();
	}
}
