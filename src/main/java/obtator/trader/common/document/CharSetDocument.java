/*
 * Builds FilteredDocument variants that accept a character only if it lies from space up to just
 * below 0x80 and is not in a caller-given exclusion set. Public constructors use anyFilter. The
 * createWithLimit factories use strictFilter, and a limit of NO_LIMIT gives a SingleCharDocument
 * capped at one character.
 */
package obtator.trader.common.document;

import java.util.HashSet;
import java.util.Set;

public class CharSetDocument extends FilteredDocument {
  public static final int NO_LIMIT = -1;
  private static final char[] EMPTY_CHARS = new char[0];
  private static final char MIN_CHAR = ' ';
  private static final char MAX_CHAR = '\u0080';
  /**
   * Characters listed here are rejected even inside the range. The constructors without a char
   * array leave it empty, so they accept the whole range.
   */
  private final Set<Character> allowedChars;

  public CharSetDocument() {
    this(0, false);
  }

  /**
   * getCurrentWriter is null unless some thread holds the document's write lock, so true means no
   * mutation is under way.
   */
  public boolean hasNoWriter() {
    return getCurrentWriter() == null;
  }

  public CharSetDocument(int maxLength, boolean strict) {
    this(maxLength, anyFilter, strict, EMPTY_CHARS);
  }

  public CharSetDocument(int maxLength, boolean strict, char[] c) {
    this(maxLength, anyFilter, strict, c);
  }

  private CharSetDocument(int maxLength, CharFilter filter, boolean strict, char[] c) {
    super(maxLength, filter, strict);

    allowedChars = new HashSet<>(c.length);
    for (int i = 0; i < c.length; i++) {
      allowedChars.add(new Character(c[i]));
    }
  }

  public static CharSetDocument createDefault() {
    // Limit 0 means no length cap, because FilteredDocument only trims when the limit is above
    // zero.
    return createWithLimit(0, EMPTY_CHARS);
  }

  public static CharSetDocument createWithLimit(int limit, char[] c) {
    return limit == NO_LIMIT ? new SingleCharDocument(1, strictFilter, false, c) : new CharSetDocument(limit, strictFilter, false, c);
  }

  @Override
  protected boolean acceptChar(char c) {
    boolean conditionFlag = allowedChars.contains(new Character(c));

    // characters in the set are rejected, the rest must be printable ASCII
    if (conditionFlag) {
      return false;
    }

    // Example: 'A' (0x41) passes unless excluded, while a tab (0x09) fails the lower bound.
    return c >= MIN_CHAR && c < MAX_CHAR;
  }

  /**
   * With validation on, insertions that would make the text invalid are dropped; listeners hear
   * the current state at once.
   */
  public void setValidationEnabled(boolean enabled) {
    setSuppressed(enabled);
    validate(true);
    fireStateChanged();
  }

  CharSetDocument(int maxLength, CharFilter filter, boolean strict, char[] c, SingleCharDocument singleCharDocument) {
    this(maxLength, filter, strict, c);
  }
}
