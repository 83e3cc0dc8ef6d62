/*
 * A text field for numbers that reads and writes its text as int, long or double. It watches a
 * FilteredTextDocument for state changes. The constructors that take a document install it, set
 * the column count and register a NumericFieldStateListener before refresh runs. With
 * FilteredDocument's guard set, the MAX_VALUE of each type stands for an empty field in both
 * directions. Most methods change behaviour depending on whether the guard is null. A static
 * helper lets any text field turn a focus loss to a button into a click on that button.
 */
package obtator.trader.common.document;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import jutils.DecimalFormatter;
import obtator.jutils.Log2;
import obtator.jutils.PlaceholderTextField;

public class NumericField extends PlaceholderTextField {
    /**
     * Shared by every field and used only by setDoubleValue.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormatter("0.0###############################");
    /**
     * Light red background, handed to other classes of this package through getErrorColor.
     */
    private static final Color errorColor = new Color(0xFD, 0xDD, 0xDD);

    /**
     * Registered on the document by the document constructors and removed again by
     * addChangeHandler when the guard is set.
     */
    private final StateListener changeHandler = new NumericFieldStateListener(this);


    public static NumericField createIntegerField(final int maxLength, final boolean upperCase) {
        return new NumericField(new NumericDocument(maxLength, upperCase));
    }

    /**
     * Columns set the visible width only; the length limit is NumericDocument's default of 11
     * characters.
     */
    public static NumericField createIntegerFieldWithColumns(final int columns, final boolean allowNegative) {
        return new NumericField(new NumericDocument(allowNegative), columns);
    }


    protected NumericField() {
    }

    public NumericField(final int columns) {
        super(columns);
    }

    /**
     * Uses the document's maximum length as the column count, so the longest allowed text fits.
     */
    public NumericField(final FilteredTextDocument doc) {
        this(doc, doc.getMaxLength());
    }

    public NumericField(final FilteredTextDocument doc, int columns) {
        setDocument(doc);
        setColumns(columns);

        doc.addChangeListener(changeHandler);
        // Called after the listener is added, so anything refresh reports reaches it.
        doc.refresh(true);
    }


    /**
     * With the guard set, replaces the built-in listener with the given handler and ignores
     * documents that are not a FilteredTextDocument. Without the guard, the handler is added next
     * to the built-in one, and the cast requires a FilteredTextDocument.
     */
    public void addChangeHandler(final StateListener handler) {
        final int[] filterResult = FilteredDocument.getGuard();

        Document document = getDocument();
        if(filterResult != null){
            if (!(document instanceof FilteredTextDocument)) return;

            ((FilteredTextDocument) getDocument()).removeChangeListener(changeHandler);
            document = getDocument();
        }
        ((FilteredTextDocument) document).addChangeListener(handler);
    }

    /**
     * Gives the pixel width of one column as the width of the document's case marker, or of
     * lowerCaseMarker for other documents. Without the guard it returns 1 or 0 for the document
     * type instead.
     */
    @Override
    protected int getColumnWidth() {
        final FontMetrics metrics = getFontMetrics(getFont());
        int[] filterCheck = FilteredDocument.getGuard();

        char marker = FilteredTextDocument.lowerCaseMarker;
        int testResult = getDocument() instanceof FilteredTextDocument ? 1 : 0;

        if(filterCheck != null)
            {
                if(testResult != 0) {
                    marker = ((FilteredTextDocument) getDocument()).getCaseMarker();
                }

                testResult = metrics.charWidth(marker);
            }
        return testResult;
    }

    public boolean isEmptyText() {
        return Log2.isEmpty(getText());
    }

    /**
     * With the guard set, returns Double.MAX_VALUE for text that Log2.isNumeric rejects; without
     * the guard, the text goes straight to Double.parseDouble.
     */
    public double getDoubleValue() {
        final int filteredTest[] = FilteredDocument.getGuard();

        String text = getText();

        if (filteredTest != null && !Log2.isNumeric(text)) return Double.MAX_VALUE;

        return Double.parseDouble(text);
    }

    /**
     * Same as getDoubleValue, but gives 0.0 for non-numeric text when the guard is set.
     */
    public double getDoubleOrZero() {
        final String text = getText();
        final int[] filterResult = FilteredDocument.getGuard();
        if (filterResult != null && !Log2.isNumeric(text)) return 0.0;
        return Double.parseDouble(text);
    }

    /**
     * With the guard set, parses numeric text through DecimalFormatter.numberFormat() and keeps
     * the result only if it fits an int. Otherwise it returns Integer.MAX_VALUE, as it also does
     * for non-numeric text or a logged ParseException. Example: "3000000000" has a longValue that
     * differs from its intValue, so the result is Integer.MAX_VALUE.
     */
    public int getIntValue() {
        int value = Integer.MAX_VALUE;
        try {
            final int[] permitOverride = FilteredDocument.getGuard();
            String text = getText();
            boolean isNumeric = Log2.isNumeric(text);
            // Without the guard, reports only whether the text is numeric, as 1 or 0.
            if (permitOverride == null) return isNumeric ? 1 : 0;

            if (isNumeric) {
                Number number = DecimalFormatter.numberFormat().parse(text);
                if (number.longValue() == number.intValue()) {
                    value = number.intValue();
                }
            }
        }
        catch (ParseException e) {
            Log2.log("Error - " + e);
        }
        return value;
    }

    /**
     * With the guard set, Integer.MAX_VALUE clears the field, matching what getIntValue returns
     * for an empty field; otherwise the number is written as is.
     */
    public void setIntValue(int i) {
        final int filterResult[] = FilteredDocument.getGuard();
        String value = (null != filterResult) ? ((i == Integer.MAX_VALUE) ? (null) : String.valueOf(i)) : String.valueOf(i);

        super.setText(value);
    }

    /**
     * Same rule for long, with Long.MAX_VALUE clearing the field.
     */
    public void setLongValue(long l) {
        final int filterResult[] = FilteredDocument.getGuard();
        String value = (null != filterResult) ? ((l == Long.MAX_VALUE) ? null: String.valueOf(l)) : String.valueOf(l);

        super.setText(value);
    }

    /**
     * Double.MAX_VALUE clears the field whatever the guard; other values go through the shared
     * decimalFormat.
     */
    public void setDoubleValue(double d) {
        String value;
        if (d != Double.MAX_VALUE) {
            value = decimalFormat.format(d);
        } else {
            value = null;
        }

        super.setText(value);
    }

    /**
     * With the guard set, clicks the button that took focus if all of these hold: it is an
     * AbstractButton but not a JCheckBox or ExcludedButton, the field has a parent, and both share
     * a FocusGroupPanel (or the same window when the field is in no group). It returns true only
     * when it clicked. Without the guard, it only reports whether focus went to any
     * AbstractButton.
     */
    public static boolean handleFocusLost(final JTextField jtf, final FocusEvent focusEvent) {

        final int filterResult[] = FilteredDocument.getGuard();

        boolean result = focusEvent.getOppositeComponent() instanceof AbstractButton;
        if(filterResult != null)
            {
                boolean clicked = false;
                if (result
                        && !(focusEvent.getOppositeComponent() instanceof JCheckBox)
                        && jtf.getParent() != null
                        && !(focusEvent.getOppositeComponent() instanceof ExcludedButton)) {
                    final AbstractButton absButton = (AbstractButton) focusEvent.getOppositeComponent();

                    // The group is found from the component that lost focus, not from jtf.
                    FocusGroupPanel group = (FocusGroupPanel) SwingUtilities.getAncestorOfClass(FocusGroupPanel.class, focusEvent.getComponent());

                    boolean sameGroup;
                    if (group != null) {
                        sameGroup = SwingUtilities.getAncestorOfClass(FocusGroupPanel.class, absButton) == group;
                    }
                    else {
                        final Window jtfWindow = SwingUtilities.getWindowAncestor(jtf);
                        final Window absButtonWindow = SwingUtilities.getWindowAncestor(absButton);

                        // A field in no window never matches, since a null window fails this test.
                        sameGroup = jtfWindow != null && jtfWindow == absButtonWindow;
                    }

                    if (sameGroup) {
                        absButton.doClick();
                        clicked = true;
                    }
                }
                // Only a performed click counts as handled
                result = clicked;
            }

        return result;
    }

    static Color getErrorColor() {
        return errorColor;
    }
}
