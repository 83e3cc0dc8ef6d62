/*
 * Filters and length-limits text entered into a Swing PlainDocument, then re-validates the whole
 * content and tells listeners. insertString drops characters the subclass's acceptChar refuses and
 * trims to maxLength when it is positive. It can refuse insertions whose result would fail
 * validation, and stores kept text through the CharFilter's transform. computeValidity combines
 * acceptString, checkString and the strict flag, keeps the empty and invalid flags, and fires
 * ValidationListener events. ChangeListeners hear of each non-empty insertion attempt and each
 * length-changing removal; both kinds share the inherited listenerList.
 */
package obtator.trader.common.document;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import obtator.jutils.StringUtils;

public abstract class FilteredDocument extends PlainDocument {
  public static final CharFilter anyFilter = new AnyCharFilter();
  public static final CharFilter strictFilter = new UpperCaseFilter();
  public static final CharFilter noneFilter = new LowerCaseFilter();
  /**
   * Static and mutable, so a change affects every document; getCurrentChar picks one of these two.
   */
  public static char defaultChar = 'w';
  public static char alternateChar = 'W';
  private CharFilter filter;
  private int maxLength;
  private boolean strict;
  private Object marker;
  private String storedText;
  /**
   * Holds the last validity result of computeValidity (true when valid); reset sets it back to
   * true.
   */
  private transient boolean empty;
  /**
   * Stays false until the first computeValidity, which always fires a validation event while it is
   * false.
   */
  private boolean busy;
  /**
   * True when strict mode found the document empty during the last validation.
   */
  private boolean invalid;
  private boolean allowEmpty;
  private boolean suppressed;
  private boolean truncated;
  private static int[] guard;

  static {
    setGuard(new int[4]);
  }

  public static void setGuard(int[] guard) {
    FilteredDocument.guard = guard;
  }

  public static int[] getGuard() {
    return guard;
  }

  public int getMaxLength() {
    return maxLength;
  }

  public String getStoredText() {
    return storedText;
  }

  public Object getMarker() {
    return marker;
  }

  public boolean isEmpty() {
    return empty;
  }

  public boolean isTruncated() {
    return truncated;
  }

  public boolean isStrict() {
    return strict;
  }

  public boolean isInvalid() {
    return invalid;
  }

  private boolean isSuppressed() {
    return suppressed;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  protected void setFilter(CharFilter filter) {
    this.filter = filter;
  }

  /**
   * The forced validation fires a ValidationEvent even if no flag changes; setStrictQuietly skips
   * it.
   */
  public void setStrict(boolean strict) {
    this.strict = strict;
    validate(true);
  }

  public void setStrictQuietly(boolean strict) {
    this.strict = strict;
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  public void setAllowEmpty(boolean allowEmpty) {
    this.allowEmpty = allowEmpty;
  }

  protected abstract boolean acceptChar(char c);

  protected boolean acceptString(String s) {
    return true;
  }

  protected boolean checkString(String s) {
    return StringUtils.isValidString(s);
  }

  /**
   * maxLength 0 means no length cap, since insertString only trims when the limit is above zero.
   */
  public FilteredDocument() {
    filter = anyFilter;
    maxLength = 0;
    strict = false;
    storedText = "";
    empty = true;
    busy = false;
    invalid = false;
    allowEmpty = true;
    suppressed = false;
  }

  public FilteredDocument(int limit) {
    this(limit, anyFilter);
  }

  public FilteredDocument(int limit, CharFilter charFilter) {
    this(limit, charFilter, false);
  }

  public FilteredDocument(int limit, CharFilter charFilter, boolean strictMode) {
    filter = anyFilter;
    maxLength = 0;
    strict = false;
    storedText = "";
    empty = true;
    busy = false;
    invalid = false;
    allowEmpty = true;
    suppressed = false;

    maxLength = limit;
    filter = charFilter;
    strict = strictMode;
  }

  protected boolean hasNoText() {
    int length = getLength();

    return length == 0;
  }

  /**
   * reset runs in finally, so afterwards the flags read valid and not invalid whatever text went
   * in, and both listener kinds fire. A BadLocationException ends the method quietly.
   */
  public void replaceText(String s) {
    try {
      storedText = s;
      remove(0, getLength());
      insertString(0, storedText, null);
    } catch (BadLocationException e) {
      return;
    } finally {
      reset();
    }
  }

  @Override
  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    String adjusted = str;
    boolean ok = false;

    // Null or empty input inserts nothing and fires no events.
    if (str != null) {
      if (str.length() != 0) {
        StringBuffer buffer = new StringBuffer(str.length());
        int count = 0;
        int i = 0;

        while (i < str.length()) {
          char current = str.charAt(i);

          ok = acceptChar(current);
          if (ok) {
            buffer.append(current);
            ++count;
          }

          ++i;
        }

        boolean truncatedCandidate = false;
        // truncated records whether acceptChar refused any character.
        if (adjusted.length() > count) {
          truncatedCandidate = true;
        }

        truncated = truncatedCandidate;
        adjusted = buffer.toString();
        int existing = getLength();
        int limit = maxLength;

        boolean conditions = false;
        if (limit > 0) {
          conditions = existing + count > limit;
        }

        // Keep the document within the maximum length
        if (conditions) {
          // Past the limit, everything from offset on is removed and the new text is cut: limit 5,
          // "abcd", "xyz" at 3 gives remove(3,1), keeps "xy", result "abcxy". Otherwise trailing
          // text goes: "xy" at 1 into "abcd" removes 'd' at 3, giving "axybc". Both paths use the
          // overridden remove, which validates and notifies.
          if (this.maxLength < offset + count) {
            remove(offset, existing - offset);
            adjusted = adjusted.substring(0, limit - offset);
            StringUtils.reportError();
          } else {
            int toRemove = existing + count - limit;

            remove(limit - count, toRemove);
          }
          existing = getLength();
        }

        // The suppressed flag, set through setValidationEnabled in CharSetDocument, enables
        // refusing insertions that lead to invalid text.
        ok = isSuppressed();

        // Only insert when the resulting text would be valid
        if (ok) {
          int escapedOffset = Math.min(offset, existing);
          String before = getText(0, escapedOffset);
          String after = getText(escapedOffset, existing - offset);
          StringBuilder builder = new StringBuilder();

          builder.append(before);
          builder.append(adjusted);
          builder.append(after);

          // This call also updates the validity flags and may fire a ValidationEvent, even when
          // the insertion is then refused.
          boolean maybeValid = computeValidity(false, builder.toString());

          if (!maybeValid) {
            fireStateChanged();
            return;
          }
        }

        super.insertString(offset, filter.transform(adjusted), attr);

        ok = truncated;
        if (ok) {
          ok = allowEmpty;
          if (ok) {
            StringUtils.reportError();
          }
        }

        int len = adjusted.length();
        ok = len > 0;

        // Validation runs only if at least one character survived filtering; the change event
        // below fires regardless.
        if (ok) {
          validate(false);
        }

        fireStateChanged();
      }
    }
  }

  @Override
  public void remove(int offset, int length) throws BadLocationException {
    int previous = getLength();

    super.remove(offset, length);
    truncated = false;
    // A zero-length removal returns without validating or notifying, though truncated is still
    // cleared.
    if (previous == getLength()) {
      return;
    }

    validate(false);

    fireStateChanged();
  }

  public final char getCurrentChar() {
    return filter != noneFilter ? alternateChar : defaultChar;
  }

  public void reset() {
    empty = true;
    marker = null;
    invalid = false;

    fireValidation(empty, invalid);
    fireStateChanged();
  }

  /**
   * force makes computeValidity fire a ValidationEvent even when no flag changes; the result is
   * the validity of the current text.
   */
  public final boolean validate(boolean force) {
    String text = "";

    try {
      text = getText(0, getLength());
    } catch (BadLocationException e) {
      // validate the empty text instead
    }

    return computeValidity(force, text);
  }

  private boolean computeValidity(boolean force, String text) {
    boolean valid = false;

    // marker is set only when strict mode finds the document empty; hasNoText reads the document
    // itself, not the text argument.
    marker = null;
    if (strict) {
      if (hasNoText()) {
        marker = new Object();
      }

      valid = acceptString(text);
    } else {
      valid = acceptString(text);
    }

    // Outcomes: both checks pass gives true, and only acceptString passing gives !strict. When
    // acceptString fails, strict mode gives false and otherwise checkString decides.
    if (valid) {
      valid = checkString(text) || !strict;
    } else if (strict) {
      valid = false;
    } else {
      valid = checkString(text);
    }

    // An event fires on the first call, when forced, or when either flag changes. When none hold,
    // empty already equals valid, so the returned value is always the newly computed validity.
    boolean invalidQuery = marker != null;
    boolean stateChange = !busy;

    stateChange |= force;
    stateChange |= empty ^ valid;
    stateChange |= invalid ^ invalidQuery;
    if (stateChange) {
      busy = true;
      empty = valid;
      invalid = invalidQuery;

      fireValidation(empty, invalid);
    }

    stateChange = empty;

    return stateChange;
  }

  public void addValidationListener(ValidationListener listener) {
    listenerList.add(ValidationListener.class, listener);
  }

  public void removeValidationListener(ValidationListener listener) {
    listenerList.remove(ValidationListener.class, listener);
  }

  public void addChangeListener(ChangeListener listener) {
    listenerList.add(ChangeListener.class, listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    listenerList.remove(ChangeListener.class, listener);
  }

  protected final void fireValidation(boolean validState, boolean invalidState) {
    // EventListenerList stores class and listener in alternating slots, so stepping by two from
    // the end visits listeners in reverse order of registration.
    Object[] listeners = listenerList.getListenerList();
    ValidationEvent event = new ValidationEvent(this, validState, invalidState);
    int step = listeners.length - 2;

    while (step >= 0) {
      Object entry = listeners[step];

      if (entry == ValidationListener.class) {
        entry = listeners[step + 1];
        ((ValidationListener) entry).validationChanged(event);
      }

      step -= 2;
    }
  }

  protected final void fireStateChanged() {
    Object[] listeners = listenerList.getListenerList();
    ChangeEvent event = new ChangeEvent(this);
    int step = listeners.length - 2;

    while (step >= 0) {
      Object entry = listeners[step];

      if (entry == ChangeListener.class) {
        entry = listeners[step + 1];
        ((ChangeListener) entry).stateChanged(event);
      }

      step -= 2;
    }
  }

  protected static boolean isPrintableAscii(char ch) {
    boolean value = false;

    // Space and DEL are both excluded: ' ' gives false, '~' gives true.
    if (' ' < ch) {
      value = ch < '\u007f';
    }

    return value;
  }

  protected static boolean isAsciiLetter(char ch) {
    boolean upper = 'A' <= ch && ch <= 'Z';
    boolean lower = 'a' <= ch && ch <= 'z';

    return upper || lower;
  }

  protected static boolean isHexDigit(char ch) {
    // Upper-casing lets 'a' to 'f' match the 'A' to 'F' range.
    char upper = Character.toUpperCase(ch);
    boolean digit = '0' <= upper && upper <= '9';
    boolean letter = 'A' <= upper && upper <= 'F';

    return digit || letter;
  }
}
