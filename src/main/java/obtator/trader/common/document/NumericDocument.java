/*
 * A text document that accepts digits and, when allowed, the minus sign. Length and other
 * filtering come from FilteredTextDocument, and isAllowed accepts any whole string, so only single
 * characters are checked.
 */
package obtator.trader.common.document;

public class NumericDocument extends FilteredTextDocument {
    private boolean allowNegative;

    public NumericDocument(final int maxLength, final boolean upperCase) {
        this(maxLength, upperCase, true);
    }

    public NumericDocument(final boolean allowNegative) {
        // Sized for the widest int: Integer.MAX_VALUE has 10 digits, plus one for a sign, gives a
        // maximum length of 11.
        this(String.valueOf(Integer.MAX_VALUE).length() + 1, false, allowNegative);
    }

    public NumericDocument(final int maxLength, final boolean upperCase, final boolean allowNegative) {
        super(maxLength, DEFAULT_FILTER, upperCase);
        this.allowNegative = allowNegative;
    }

    @Override
    protected boolean isAllowedChar(char ch) {
        final int filterResult[] = FilteredDocument.getGuard();
        boolean allowed = Character.isDigit(ch);
        // Without the guard only digits pass; with it, a '-' also passes when allowNegative is
        // true, at any position.
        if (filterResult != null) if (!allowed) {
            if (!allowNegative) return false;
            if (ch != '-') return false;
            allowed = true;
        }
        return allowed;
    }

    @Override
    protected boolean isAllowed(String target) {
        return true;
    }
}
