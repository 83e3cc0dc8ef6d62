package obtator.jutils;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

/**
 * Manages the {@link Window} always-on-top attribute.  A manager listens to its window and, when the window is hidden or closed,
 * resets the attribute, refreshes the remaining top-level windows and unregisters itself.
 */
public class AlwaysOnTopManager extends WindowAdapter implements ComponentListener
{
	/**
	 * A key constant for a client property name that will be added to a {@link RootPaneContainer} object, recording its <code>AlwaysOnTopManager</code>.  For
	 * objects that are not {@link RootPaneContainer}s, the manager is kept in {@link #LISTENERS}.
	 */
	private static final String CLIENT_PROPERTY_KEY = "ON_TOP_WINDOW_LISTENER";
	/**
	 * The currently active <code>AlwaysOnTopManager</code>s that are managing {@link Window}s that are not also {@link RootPaneContainer}s.
	 * The client property for a {@link RootPaneContainer} window holds the manager for that object.
	 */
	private static final Map<Window, AlwaysOnTopManager> LISTENERS = new HashMap();

	/**
	 * The <code>Window</code> that this manager modifies.
	 */
	private Window window;

	/**
	 * Records the manager both as a listener and in the root pane property or LISTENERS, so
	 * findListener can locate it. unregister must undo both.
	 */
	private AlwaysOnTopManager(Window window)
	{
		this.window = window;

		window.addWindowListener(this);
		window.addComponentListener(this);

		if (window instanceof RootPaneContainer)
		{
			((RootPaneContainer) window).getRootPane().putClientProperty(CLIENT_PROPERTY_KEY, this);
		}
		else
		{
			LISTENERS.put(window, this);
		}
	}

	/**
	 * Locates the {@link AlwaysOnTopManager} for the provided <code>window</code>.  If <code>add</code> is true, a manager is created
	 * unless one already exists.  If <code>add</code> is <code>false</code>, an existing {@link AlwaysOnTopManager} is
	 * {@link #unregister() unregistered} and the top windows are refreshed.
	 */
	private static void updateTracking(Window window, boolean add)
	{
		// A window has at most one manager, so asking to add one that exists does nothing.
		AlwaysOnTopManager listener = findListener(window);

		if (add)
		{
			if (listener != null)
			{
				return;
			}

			new AlwaysOnTopManager(window);
		}
		else
		{
			if (listener != null)
			{
				listener.unregister();
			}

			// The refresh runs even when the window had no manager.
			fixTopWindows(window);
		}
	}

	/**
	 * Cleanup method for a {@link JDialog} after it has fulfilled its role as a modal window.  If <code>isAlwaysOnTopDialog</code> is
	 * <code>false</code> and the dialog has an {@link AlwaysOnTopManager}, the manager is released, which sets the dialog's
	 * <code>alwaysOnTop</code> property to <code>false</code>.
	 * 
	 * @param dlg
	 *            <code>JDialog</code> which is due for release from the primacy of <code>alwaysOnTop</code>.
	 * @param isAlwaysOnTopDialog
	 *            <b><code>true</code></b> to leave the dialog untouched.
	 */
	public static void releaseDialog(JDialog dlg, boolean isAlwaysOnTopDialog)
	{
		if (!isAlwaysOnTopDialog)
		{
			AlwaysOnTopManager listener = findListener(dlg);

			if (listener != null)
			{
				listener.release();
			}
		}
	}

	/**
	 * Releases window-related internal structures and restores the "always on top" window attribute to <code>false</code> for this
	 * <code>AlwaysOnTopManager</code>'s {@link AlwaysOnTopManager#window window}.
	 */
	@Override
	public void windowClosing(WindowEvent e)
	{
		handleWindowEvent(e);
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		handleWindowEvent(e);
	}

	/**
	 * If the manager has already been released, findListener returns null and a second closing or
	 * closed event does nothing.
	 */
	private void handleWindowEvent(WindowEvent e)
	{
		AlwaysOnTopManager listener = findListener(e.getWindow());

		if (listener != null)
		{
			release();
		}
	}

	private void release()
	{
		// The attribute is cleared before the refresh so the other windows are re-applied with
		// this one no longer on top. Unregistering comes last.
		window.setAlwaysOnTop(false);
		fixTopWindows(window);
		unregister();
	}

	private void unregister()
	{
		window.removeWindowListener(this);
		window.removeComponentListener(this);

		if (window instanceof RootPaneContainer)
		{
			((RootPaneContainer) window).getRootPane().putClientProperty(CLIENT_PROPERTY_KEY, null);
		}
		else
		{
			LISTENERS.remove(window);
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {}

	@Override
	public void componentMoved(ComponentEvent e) {}

	@Override
	public void componentShown(ComponentEvent e) {}

	@Override
	public void componentHidden(ComponentEvent e) 
	{
		// Hiding releases the manager just as closing does. The listeners are removed, so showing
		// the window again does not restore tracking.
		release();
	}

	/**
	 * Re-applies the current always-on-top attribute of every visible, non-iconified ownerless window and of its owned windows,
	 * stopping at the first window whose attribute cannot be set.
	 *
	 * @param window window that triggered the refresh; used for logging
	 */
	private static void fixTopWindows(Window window)
	{
		Log.logger.log(false, "OnTop.fixTopWindows() called for: ", window);

		// Find the top-level owner of the window
		Window topWindow = window;
		while (topWindow.getOwner() != null)
		{
			topWindow = topWindow.getOwner();
		}

		List<Window> windows = Arrays.asList(Window.getOwnerlessWindows());
		
		// Order the ownerless windows with WindowComparator; the TreeSet drops windows the comparator considers equal.
		Set<Window> sortedWindows = new TreeSet(new WindowComparator(windows));
		sortedWindows.addAll(windows);

		// Walks the ownerless windows in comparator order. The first failure returned by
		// refreshOnTop ends the whole refresh.
		for (Window w : sortedWindows)
		{
			if (w.isVisible())
			{
				Log.logger.log(false, "OnTop: processing window: ", w);

				if ( !(w instanceof Frame) || ((Frame) w).getState() != Frame.ICONIFIED)
				{
					if (refreshOnTop(w))
					{
						break;
					}
				}
			}
		}
	}

	/**
	 * Re-applies the window's current always-on-top attribute and then does the same for its visible, non-iconified owned windows.
	 *
	 * @return <code>true</code> if setting the attribute on <code>window</code> failed
	 */
	private static boolean refreshOnTop(Window window)
	{
		try
		{
			boolean alwaysOnTop = window.isAlwaysOnTop();

			// Suppress focus requests while the attribute is re-applied to a window that is not focused.
			boolean isAutoRequestFocus = window.isAutoRequestFocus();
			// Focus requests are switched off only if they were on and the window is not focused,
			// and only then switched back on afterwards.
			boolean doAutoRequestFocus = isAutoRequestFocus && window.isFocused() == false;

			if (doAutoRequestFocus)
			{
				window.setAutoRequestFocus(false);
			}
			
			if (window instanceof RootPaneContainer)
			{
				JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
				boolean isDoubleBuffered = rootPane.isDoubleBuffered();

				if (isDoubleBuffered)
				{
					// Double buffering is off only while the attribute is set. It is turned back
					// on here because it was on before.
					rootPane.setDoubleBuffered(false);

					window.setAlwaysOnTop(alwaysOnTop);

					rootPane.setDoubleBuffered(true);
				}
				else
				{
					window.setAlwaysOnTop(alwaysOnTop);
				}
			}
			else
			{
				window.setAlwaysOnTop(alwaysOnTop);
			}

			if (doAutoRequestFocus)
			{
				window.setAutoRequestFocus(true);
			}
		}
		catch (Exception e)
		{
			Log2.logError("setAlwaysOnTop error: " + e, e);
			// On failure the owned windows of this window are not visited, and the caller stops
			// its loop.
			return true;
		}
		
		for (Window w : window.getOwnedWindows())
		{
			if (w.isVisible())
			{
				Log.logger.log(false, "OnTop: processing child window: ", w);

				if ( !(w instanceof Frame) || ((Frame) w).getState() != Frame.ICONIFIED)
				{
					// Recurses through the owner tree. A failure in an owned window only skips
					// that window's subtree, because the result is ignored here.
					refreshOnTop(w);
				}
			}
		}

		return false;
	}

	/**
	 * Locates the <code>AlwaysOnTopManager</code> for a <code>Window</code>, either from the client property of a
	 * {@link RootPaneContainer} or from {@link #LISTENERS}.
	 *
	 * @return the manager, or <code>null</code> if the window has none
	 */
	private static AlwaysOnTopManager findListener(Window window)
	{
		if (window instanceof RootPaneContainer)
		{
			// Returns null when the root pane has no manager property.
			return ((AlwaysOnTopManager) ((RootPaneContainer) window).getRootPane().getClientProperty(CLIENT_PROPERTY_KEY));
		}
		else
		{
			return LISTENERS.get(window);
		}
	}

	/**
	 * true creates a manager if there is none. false unregisters any manager and refreshes the top
	 * windows.
	 */
	static void setTracking(Window window, boolean isTracking)
	{
		updateTracking(window, isTracking);
	}
}
