/*
 * Base for listeners that react to a FilteredDocument's truncation state. stateChanged reads
 * isTruncated from the field's document and passes it to apply, which subclasses implement to mark
 * the field. A static flag shared by every instance selects between two behaviours, and both
 * factories register listeners only while it is off.
 */
package obtator.jutils.inputmethod;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import obtator.trader.common.ComponentUtils;
import obtator.trader.common.document.FilteredDocument;

public abstract class InputMethodBase implements ChangeListener {
  public abstract void apply(boolean inputTruncated);

  /**
   * Global rather than per instance, and false by default, so isInactive returns true until
   * setActive(true) is called.
   */
  private static boolean active;

  public static final TextFieldDecorator indicatorFactory = new IndicatorFactory();

  public static final TextFieldDecorator highlighterFactory = new HighlighterFactory();

  public static final Color errorColor = ComponentUtils.ERROR_BACKGROUND;
  public static final Color normalColor = Color.WHITE;

  /**
   * Client-property keys under which FieldHighlighter looks up a field's labels.
   */
  public static final String USER_NAME_FIELD_KEY = "userNameField"; //$NON-NLS-1$
  public static final String PASSWORD_FIELD_KEY = "passwordField"; //$NON-NLS-1$

  private final JTextField textField;

  public JTextField getTextField() {
    return textField;
  }

  public InputMethodBase(final JTextField textField) {
    this.textField = textField;
  }

  @Override
  public void stateChanged(final ChangeEvent e) {
    final boolean unicodeInputMode = isActive();
    final Document doc = textField.getDocument();
    if (unicodeInputMode || doc instanceof FilteredDocument) {
      final FilteredDocument filteredDoc = (FilteredDocument) textField.getDocument();
      apply(filteredDoc.isTruncated());
    }
  }

  public static void setActive(final boolean active) {
    InputMethodBase.active = active;
  }
  
  public static boolean isActive() {
    return InputMethodBase.active;
  }

  public static boolean isInactive() {
    return !InputMethodBase.isActive();
  }
}
