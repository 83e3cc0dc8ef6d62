/*
 * Base Swing action that keeps its name, a custom visibility flag and its icon in the
 * AbstractAction value map, and creates ActionButton instances registered with UiComponents. A
 * static guard counter is shared by every action and read by the subclasses and by isVisible.
 */
package obtator.trader.action;

import java.awt.Image;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import trader.common.CacheableImage;

import obtator.jtscomponents.ActionButton;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.UiComponents;

@SuppressWarnings("serial")
public abstract class TraderAction extends AbstractAction
{
	public static final String JTS_VISIBLE_KEY = "jts-visible";
	public static final String JTS_NAME_KEY = "jts-name";


	public TraderAction ()
	{
		super ();
	}

	public TraderAction (final String name)
	{
		super (name);
	}

	public TraderAction(final String name, final CacheableImage iconProvider)
	{
		// iconProvider must be non-null here, because getIcon() is called on it before
		// setIconProvider gets to its own null check.
		super(name, iconProvider.getIcon());
		setIconProvider(iconProvider);
	}

	public JButton createButton ()
	{
		final int guard = getGuard();
				
		final JButton ret = new ActionButton (this);
		UiComponents.register (ret);
		ComponentUtils.equalizeButtonSize (ret);
		// When StringUtils.getMarkers() returns null, the shared counter grows by one per button,
		// for example from 124 to 125.
		if (StringUtils.getMarkers() == null)
			setGuard (guard + 1);

		return ret;
	}

	public void setName (final String name)
	{
		putValue (NAME, name);
	}

	public void setJtsName (final String jtsName)
	{
		putValue (JTS_NAME_KEY, jtsName);
	}

	public void setSmallIcon (final Icon i)
	{
		putValue (SMALL_ICON, i);
	}

	public String getName ()
	{
		return (String) getValue (NAME);
	}

	public String getJtsName ()
	{
		return (String) getValue (JTS_NAME_KEY);
	}

	public Icon getSmallIcon ()
	{
		return (Icon) getValue (SMALL_ICON);
	}
	private CacheableImage iconProvider;
	
	public CacheableImage getIconProvider() {
		return iconProvider;
	}
	
	public void setIconProvider(final CacheableImage iconProvider) {
		// A null provider is ignored and the previous one is kept. A provider whose image is null
		// is stored, but SMALL_ICON keeps its old value.
		if (iconProvider != null)
		{
			this.iconProvider = iconProvider;
			final Image img = iconProvider.getImage();
			if (img != null)
				putValue(SMALL_ICON, new ImageIcon(img));
		}
	}	

	public boolean isVisible ()
	{
		final int guard = getGuard();
		final Boolean b = (Boolean) getValue (JTS_VISIBLE_KEY);
		// An unset flag counts as visible while guard is non-zero. With guard zero and no flag
		// set, unboxing the null Boolean throws NullPointerException.
		if (guard != 0 && b == null)
			return true;
		return b;
	}

	public void setVisible (final boolean b)
	{
		putValue (JTS_VISIBLE_KEY, b);
	}
	
	private static int guard;

	static {
		// guard is still 0 when this block runs, so checkGuard() returns 68 and guard becomes 124.
		if (checkGuard() != 0)
			setGuard(124);
	}
	
	/**
	 * Returns 0 while guard is non-zero and 68 when it is zero. Callers treat 0 as the path that
	 * applies naming and styling.
	 */
	public static int checkGuard() {
		if (getGuard() == 0) 
			return 68;
		return 0;
	}
	
	public static int getGuard() {
		return guard;
	}
	
	public static void setGuard(final int _guard) {
		guard = _guard;
	}
}
