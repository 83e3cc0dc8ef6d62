/*
 * Swing text model that filters each inserted character, trims existing or incoming text so the
 * total fits maxLength, converts the kept text and then recomputes a valid flag and a token flag.
 * insertString and remove both end by recomputing that state through refresh and firing a change
 * event; setContent replaces all text and then forces the state back to valid with no token
 * through reset. Both listener kinds live in the listenerList inherited from the Swing document.
 */
package obtator.trader.common.document;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

/**
 * Plain document that keeps only the characters accepted by
 * {@link #isAllowedChar(char)}, limits the content to a maximum length and
 * converts inserted text with a {@link StringConverter}.
 * <p>
 * Blank content is valid only while the document is not marked as edited;
 * otherwise the content must pass {@link #isAllowed(String)}. Changes of the
 * valid state or of the token are reported to {@link StateListener}s, every
 * modification of the content to {@link ChangeListener}s.
 */
public abstract class FilteredTextDocument extends PlainDocument {

	public static final StringConverter DEFAULT_FILTER = new PlainTextFilter();
	public static final StringConverter NUMERIC_FILTER = new UpperCaseConverter();
	public static final StringConverter ASCII_FILTER = new LowerCaseConverter();

	private StringConverter filter = DEFAULT_FILTER;

	/**
	 * Zero or a negative value disables the length limit, since trimming only happens when
	 * maxLength is positive.
	 */
	private int maxLength = 0;
	private boolean edited = false;
	/**
	 * Holds a fresh object only while the document is edited and blank; tokenSet mirrors whether
	 * it is non-null.
	 */
	private Object token;
	private String content = "";
	private transient boolean valid = true;
	/**
	 * Stays false until the first refresh, so that first refresh always notifies state listeners.
	 */
	private boolean inverted = false;
	private boolean tokenSet = false;

	public int getMaxLength() {
		return maxLength;
	}

	public String getContentText() {
		return content;
	}

	public Object getToken() {
		return token;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isEdited() {
		return edited;
	}

	public boolean isTokenSet() {
		return tokenSet;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	protected void setFilter(StringConverter filter) {
		this.filter = filter;
	}

	/**
	 * Unlike setEdited, recomputes the state with flip set, so state listeners are notified even
	 * if nothing changed.
	 */
	public void markEdited(boolean edited) {
		this.edited = edited;
		refresh(true);
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	protected abstract boolean isAllowed(String str);
	protected abstract boolean isAllowedChar(char c);

	/**
	 * Decides whether dropped characters are passed on to Log2.
	 */
	private boolean lenient = true;
	public void setLenient(boolean b){
		this.lenient = b;
	}

	public FilteredTextDocument() {}

	public FilteredTextDocument(int maxLength) {
		this(maxLength, DEFAULT_FILTER);
	}

	public FilteredTextDocument(int maxLength, StringConverter filter) {
		this(maxLength, filter, false);
	}

	public FilteredTextDocument(int maxLength, StringConverter filter, boolean edited) {
		this.maxLength = maxLength;
		this.filter = filter;
		this.edited = edited;
    }

	protected boolean isBlank() {
		return getLength() == 0;
	}

	/**
	 * The field keeps the raw string while the document holds its filtered form; the finally block
	 * makes the state valid with no token even when the replacement throws.
	 */
	public void setContent(String content) {
		try {
			this.content = content;
			remove(0, getLength());
			insertString(0, this.content, null);
		} catch (BadLocationException e) {
		} finally {
			reset();
		}
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		// A null or empty string changes nothing and fires no events.
		if (str != null && str.length() != 0) {
			StringBuffer filtered = new StringBuffer(str.length());
			int len = 0;
			for (int index = 0; index < str.length(); index++) {
				char c = str.charAt(index);
				if (isAllowedChar(c)) {
					filtered.append(c);
					len++;
				}
			}
			boolean truncated = len < str.length() ? true : false;
			String result = filtered.toString();
			int totalLength = getLength();
			// With maxLength 5 and text "abcd", inserting "xy" at 1 removes the tail "d" to give
			// "axybc"; inserting it at 4 keeps only "x", giving "abcdx". These removals fire their
			// own events.
			if (maxLength > 0 && totalLength + len > maxLength) {
				if (maxLength < offset + len) {
					remove(offset, totalLength - offset);
					result = result.substring(0, maxLength - offset);
				} else
					remove(maxLength - len, (totalLength + len) - maxLength);
			}
			super.insertString(offset, filter.convert(result), attr);
			if (truncated && lenient) Log2.reportRejectedInput();
			// Change listeners are still notified even when every character was filtered out.
			if (result.length() > 0) refresh(false);
			fireChanged();
		}
	}

	@Override
	public void remove(int offset, int len) throws BadLocationException {
		int totalLength = getLength();
		super.remove(offset, len);
		// A removal that leaves the length unchanged fires no events.
		if (totalLength == getLength()) {
			return;
		}
		refresh(false);
		fireChanged();
	}

	protected final char getCaseMarker() {
		return filter != ASCII_FILTER ? upperCaseMarker : lowerCaseMarker;
	}

	public void reset() {
		valid = true;
		token = null;
		tokenSet = false;
		fireStateChange(valid, tokenSet);
		fireChanged();
	}

	/**
	 * Returns the new valid flag; flip forces state listeners to be notified.
	 */
	public final boolean refresh(boolean flip) {
		String candidate = "";
		token = null;
		try {
			candidate = getText(0, getLength());
		} catch (BadLocationException e) {}
		if (edited && isBlank()) token = new Object();
		boolean tentative = isAllowed(candidate);
		// blank content is valid only while the document is not edited
		tentative = tentative && !isBlank() || !edited && isBlank();
		boolean tentativeTokenSet = token != null;
		// Notifies on the first refresh, when flip is set, or when either flag differs from its
		// stored value.
		boolean refresh = !inverted | flip | (valid ^ tentative) | (tokenSet ^ tentativeTokenSet);
		if (refresh) {
			inverted = true;
			valid = tentative;
			tokenSet = tentativeTokenSet;
			fireStateChange(valid, tokenSet);
		}
		if (StringUtils.getGuard() == null) FilteredDocument.setGuard(new int[1]);
		return valid;
	}

	public void addStateListener(StateListener listener) {
        listenerList.add(StateListener.class, listener);
    }

	public void removeStateListener(StateListener listener) {
        listenerList.remove(StateListener.class, listener);
    }

	public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

	public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

	protected final void fireStateChange(boolean isValid, boolean isSet) {
        Object[] listeners = listenerList.getListenerList();
        StateEvent e = new StateEvent(this, isValid, isSet);
        // The list holds class and listener pairs, walked from the end, so the most recently added
        // listener hears first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==StateListener.class) {
                ((StateListener)listeners[i+1]).stateChanged(e);
            }
        }
    }

	protected final void fireChanged() {
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent e = new ChangeEvent(this);
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ChangeListener.class) {
                ((ChangeListener)listeners[i+1]).stateChanged(e);
            }
        }
    }

	/**
	 * Accepts codes 33 to 126, so space and control characters are rejected.
	 */
	protected static boolean isPrintable(char c) {
		return 32 < c & c < 127;
	}

	protected static boolean isAsciiLetter(char c) {
		// Since & binds tighter than |, this is A to Z or a to z.
		return 65 <= c & c <= 90 | 97 <= c & c <= 122;
	}

	protected static boolean isHexDigit(char c) {
		// Uppercasing first lets a to f pass alongside 0 to 9 and A to F.
		c = Character.toUpperCase(c);
		return 48 <= c & c <= 57 | 65 <= c & c <= 70;
	}

	public static char lowerCaseMarker = 119, upperCaseMarker = 87;

}
