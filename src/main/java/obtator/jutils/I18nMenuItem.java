package obtator.jutils;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;

import obtator.i18n.I18n;
import obtator.trader.action.TraderAction;

/**
 * A {@link JMenuItem} which gets its text and mnemonic from the
 * {@link I18n} class based on the name given to the constructor.
 * <p>
 * The text gotten is the one with "_Txt" appended to the name given: if
 * a resource of that name exists then that is gotten, otherwise the
 * name given to the constructor is gotten. An ellipsis ("...") may be
 * appended to the text.
 * <p/>
 * The mnemonic
 * is gotten from a resource with the name given to the constructor with
 * "_Mne" appended. If no resource of the appended name exists, then no
 * mnemonic exists for the menu item.
 * <p/>
 * This class implements {@link Keyed}, returning the key given to the
 * constructor.
 */
public class I18nMenuItem extends JMenuItem implements Keyed {

    /**
     * Appended after the looked-up or action-supplied text when a constructor asks for an
     * ellipsis.
     */
    private static final String ELLIPSIS = "...";

    private String key;

	/**
	 * Used to get the key string for a {@link Keyed} object.
	 * @return the key string associated with this object.
	 */
	@Override
	public String getKey(){
		return this.key;
	}

	/**
	 * Same as {@link #I18nMenuItem(obtator.jutils.ActionCallback,
     * String, boolean, String)}, but never adds "..." to the text.
	 * @param listener The listener which will be attached to the
     * menuitem and given the key.
	 * @param textName The name of the text for the menu item.
	 * @param listenerKey The key string given to the listener.
	 */
	public I18nMenuItem(ActionCallback listener, String textName, String listenerKey) {
		// Delegates with appendEllipsis false, so the text is exactly the looked-up resource.
		this(listener, textName, false, listenerKey);
	}

	/**
	 * Creates a menu item whose text and mnemonic are looked up from
     * the given text name.
	 * @param listener The listener which will be attached to the
     * menuitem and given the key.
	 * @param textName The name of the text for the menu item.
	 * @param appendEllipsis If true, the menu item will get text
     * appended with an ellipsis ("...").
	 * @param listenerKey The key string given to the listener.
	 */
	public I18nMenuItem(ActionCallback listener, String textName,
      boolean appendEllipsis, String listenerKey) {
		super();
        // Stored before the lookups so getKey returns the listener key on every path.
        this.key = listenerKey;
        if (StringUtils.isComponentNamingEnabled()) {
            setName(textName);
        }
        String p = appendEllipsis ? ELLIPSIS : "";
        // With appendEllipsis true and a resource "Save", the text becomes "Save...".
        setText(lookupText(textName) + p);
        if (I18n.hasKey(textName + "_Mne")) {
            // Only the first character of the "_Mne" resource becomes the mnemonic.
            setMnemonic(I18n.getString(textName + "_Mne").charAt(0));
        }

        addActionListener(listener);
		// The same key is both returned by getKey and registered with the listener.
		listener.registerKey(listenerKey);
	}

    public I18nMenuItem(ActionCallback listener, String textName, String listenerKey, int mnemonic) {
        // Here textName is used as the literal text, with no "_Txt" or "_Mne" lookup.
        super(textName, mnemonic);
        this.key = listenerKey;
        addActionListener(listener);
        listener.registerKey(listenerKey);
    }

    @Override
    public void finalize() throws Throwable {
        // Detaching the action removes this item's property listener from it.
        setAction(null);
        super.finalize();
    }

    public I18nMenuItem(Action defaultAction, boolean appendEllipsis) {
        super(defaultAction);
        // The ellipsis goes after whatever text the action already gave the item.
        String stringWithEllipsisMaybe = new StringBuilder().append(getText()).append(appendEllipsis ? ELLIPSIS : "").toString();
        setText(stringWithEllipsisMaybe);
    }

	public I18nMenuItem(Action defaultAction) {
		this(defaultAction, false);
	}

	/**
	 * A convenience method to lookup either the string, or the text
     * concatenated to "_Txt".
	 * @param caption The caption text.
	 * @return The caption text with the "_Txt" appended, if the
     * resource exists, or the caption sent in.
	 */
	private static String lookupText(String caption)
	{
		// Falls back to the bare caption as the resource name when no "_Txt" variant exists.
		return I18n.getString(I18n.hasKey(caption + "_Txt") ? caption + "_Txt" :
			caption);
	}

    /**
     * Override to find a mnemonic index based on the mnemonic char at the given index.
     * @throws IllegalArgumentException
     */
    @Override
    public void setDisplayedMnemonicIndex(int index) throws IllegalArgumentException {
        // Moves the underline to a word-starting occurrence of the same letter when one exists.
        super.setDisplayedMnemonicIndex(findMnemonicIndex(getText(), index));
    }

    /**
     * Given the supplied string, start at the index general index to find the logical location of the specified
     * character.
     * @return The given index, if no better location is found.
     */
    public static int findMnemonicIndex(String text, int index) {
        // Empty text and out-of-range indexes are returned unchanged rather than rejected.
        if (StringUtils.isEmpty(text)) return index;
        if (index < 0) return index;
        if (index >= text.length()) return index;
        char mnChar = text.charAt(index);
        // prefer an occurrence of this character at the beginning of a word
        int mneIdx = findWordStartIndex(text, mnChar);
        // For example, findMnemonicIndex("Save As", 1) returns 5, moving from the "a" in "Save" to
        // the "A" after the space.
        return mneIdx == -1 ? index : mneIdx;
    }

    /**
     * Locates the first occurrence of a given character, ignoring case; if it does not start the text,
     * a later occurrence that follows a space is preferred.
     * @return -1 if not found
     */
    private static int findWordStartIndex(String text, char letterToFind) {
        int firstIndex = indexOfChar(text, letterToFind);
        // an occurrence at the very start already begins a word
        if (firstIndex == 0) return firstIndex;
        // Falls back to the first occurrence, or -1, when no occurrence follows a space.
        int rc = firstIndex;
        int curIndex = firstIndex;
        for (; curIndex != -1; curIndex = indexOfCharIgnoreCase(text, letterToFind, curIndex + 1)) {
            if (text.charAt(curIndex - 1) == ' ') {
                rc = curIndex;
                break;
            }
            if ((curIndex + 1) >= text.length()) {
                break;
            }
        }
        // return the best match
        return rc;
    }

    private final static int indexOfChar(String text, char c) {
        return indexOfCharIgnoreCase(text, c, 0);
    }

    private final static int indexOfCharIgnoreCase(String text, char c, int fromIndex) {
        int upperCaseCharIndex = text.indexOf(Character.toUpperCase(c), fromIndex);
        int lowerCaseCharIndex = text.indexOf(Character.toLowerCase(c), fromIndex);
        // Returns the smaller of the upper- and lower-case hits, or -1 when neither is found.
        return upperCaseCharIndex == -1 ?
          (lowerCaseCharIndex != -1 ? lowerCaseCharIndex : upperCaseCharIndex) :
          (lowerCaseCharIndex == -1 ? upperCaseCharIndex : Math.min(upperCaseCharIndex, lowerCaseCharIndex));
    }

    // Also applies the visibility of a TraderAction to this menu item
    @Override
    protected void configurePropertiesFromAction(Action a) {
		super.configurePropertiesFromAction(a);
		if (!(a instanceof TraderAction)) return;
		// Visibility is copied only when the action is configured onto this item.
		setVisible(((TraderAction) a).isVisible());
    }

    @Override
    protected final PropertyChangeListener createActionPropertyChangeListener(Action a) {
        // Declared final so subclasses cannot replace the superclass listener.
        return super.createActionPropertyChangeListener(a);
    }

}
