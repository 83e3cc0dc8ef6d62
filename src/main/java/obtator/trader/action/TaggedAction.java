/*
 * Abstract Swing action that carries an optional Tag and sends actionPerformed to the subclass's
 * handleAction. It builds buttons that can take the tag's resolved key as their component name, a
 * protected font and one of the session's button styles. The button factories branch on
 * TraderAction's static guard counter, which grows with earlier createButton calls, so the same
 * action can produce differently configured buttons over time.
 */
package obtator.trader.action;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import trader.common.CacheableImage;

import obtator.jclient.ClientSession2;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.ActionButton;
import obtator.jtscomponents.plaf.modern.ModernUIUtils.ButtonStyle;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.CommonImages;
import obtator.trader.common.UiComponents;
import obtator.trader.common.tag.Tag;

@SuppressWarnings("serial")
public abstract class TaggedAction extends TraderAction
{	
	private Tag tag;

	private static StringUtils[] states;
	
	static {
		// states is still null while the class loads, so this test fails and states stays null
		// until setStates is called.
		if (getStates() != null)
			setStates(new StringUtils[4]);
	}
	
	public Tag getTag() {
		return tag;
	}
	
	public abstract void handleAction(ActionEvent e);

	public TaggedAction (final String name)
	{
		this(name, CommonImages.blankImage);
	}

	public TaggedAction (final Tag name)
	{
		// The tag's translated text becomes the action name. The tag field is assigned only after
		// the delegated constructor returns, so getTag() is null while that constructor runs.
		this(name.translate(), CommonImages.blankImage);
		
		tag = name;
	}

	public TaggedAction (final String name, final CacheableImage iconProvider)
	{
		super ();

		// A null iconProvider is ignored by setIconProvider, so the button shows no icon.
		setName (name);
		setIconProvider (iconProvider);
		}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		handleAction(e);
	}

	@Override
	public JButton createButton ()
	{
		// guard is read before super.createButton(), which may raise it. A non-zero value names
		// the button with the tag key when naming is enabled, and then only the override setting
		// decides font protection and default styling. A zero value lets the naming flag decide
		// styling instead.
		int guard = getGuard();
		final JButton ret = super.createButton ();
		boolean b = StringUtils.isComponentNamingEnabled();
		if (guard != 0)
		{
				if (b && tag != null)
				ret.setName (tag.resolveKey ());
			b = JtsIniFile.isOverrideEnabled();
		}
		
		if (b)
			ComponentUtils.protectFont (ret);
		if (b)
			ClientSession2.getInstance().applyDefaultStyle(ret);

		return ret;
	}

	public JButton createStyledButton (final Font font, final ButtonStyle style)
	{
		final JButton ret = new ActionButton (this);
		
		// checkGuard() is 0 only while guard is non-zero. In that case the first matching style
		// (default, then borderless, then text-only) is applied, the button is registered and
		// sized, and the naming flag decides naming. Otherwise no style is applied and
		// style.defaultStyle() decides naming.
		int check = checkGuard();
		ComponentUtils.protectFont (ret);
		ret.setFont (font);

		boolean b = style.defaultStyle();
		if (check == 0)
		{
			if (b)
				ClientSession2.getInstance().applyDefaultStyle(ret);
			else if (style.borderless())
				ClientSession2.getInstance().applyBorderlessStyle(ret);
			else if (style.textOnly())
				ClientSession2.getInstance().applyTextOnlyStyle(ret);

			UiComponents.register(ret);
			ComponentUtils.equalizeButtonSize(ret);
			b = StringUtils.isComponentNamingEnabled();
		}

		if (b && tag != null)
			ret.setName (tag.resolveKey ());
		
		return ret;
	}

	public JButton createTaggedButton ()
	{
		// Makes the same naming and styling choice as createButton, keyed on checkGuard(), but
		// this button is never registered with UiComponents or size-equalized.
		int check = checkGuard();
		final JButton ret = new ActionButton (this);
		boolean b = StringUtils.isComponentNamingEnabled();
		if (check == 0) {
			if (b && tag != null)
				ret.setName (tag.resolveKey ());
			b = JtsIniFile.isOverrideEnabled();
		}
		if (b)
			ComponentUtils.protectFont (ret);
		if (b)
			ClientSession2.getInstance().applyDefaultStyle(ret);
		return ret;
	}

	public static void setStates(final StringUtils[] _states) {
		states = _states;
	}

	public static StringUtils[] getStates() {
		return states;
	}
}
