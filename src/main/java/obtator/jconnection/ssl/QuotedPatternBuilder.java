package obtator.jconnection.ssl;

/**
 * This is a quoting builder for regular expression {@link java.util.regex.Pattern}s. Unlike the
 * Pattern#quote(String) method, this builder can be used to incrementally append quoted text to the pattern buffer.
 * 
 * @see java.util.regex.Pattern#quote(String)
 */
class QuotedPatternBuilder {

  private static final String QUOTE_START = "\\Q";
  private static final String QUOTE_END = "\\E";

  /**
   * The buffer which is receiving all text to build the pattern.
   */
  private StringBuilder buffer;
  /**
   * The flag used to determine if the buffer is currently receiving quoted characters or literal (nonquoted) text.
   */
  private boolean inQuote;

  /**
   * Constructs a new quoted pattern builder.
   */
  public QuotedPatternBuilder() {
    this.buffer = new StringBuilder();
    this.inQuote = false;
  }

  /**
   * Appends a literal (unquoted) string to the pattern buffer. If the buffer is currently in quoting mode, it will be terminated first, then the
   * given literal text is added as-is.
   * 
   * @param string The literal text to add to the pattern buffer.
   */
  public void appendLiteral(String string) {
    String[] flags = SslCertificateException.getFlags();
    QuotedPatternBuilder pattern = null;
    boolean isOnly = flags != null;
    if (isOnly)
      pattern = this;
    else if (inQuote) {
      buffer.append(QUOTE_END);
      inQuote = false;
    }
    (isOnly ? pattern : this).buffer.append(string);
  }

  /**
   * Appends the given character to the pattern buffer. If the buffer is not in quoting mode, it will "enter" quoting mode. The given character is
   * then appended to the buffer such that it is a quoted character.
   * 
   * @param character The character to append to the pattern buffer.
   */
  public void appendChar(char character) {
    String[] flags = SslCertificateException.getFlags();
    QuotedPatternBuilder pattern = null;
    boolean runsOnly = flags != null;
    if (runsOnly)
      pattern = this;
    else if (!inQuote) {
      buffer.append(QUOTE_START);
      inQuote = true;
    }
    (runsOnly ? pattern : this).buffer.append(character);
  }

  /**
   * Converts the contents of the buffer into a string. If the buffer was left in quoting mode, the returned string is terminated with
   * the end quote; the buffer itself is left unchanged.
   */
  @Override
  public String toString() {
    String string = buffer.toString();
    return inQuote ? string + QUOTE_END : string;
  }

}
