/*
 * Ties a watermark text field to a FilteredDocument and reacts to its validation. The constructor
 * installs the document, registers a DocumentValidationListener and forces one validation so the
 * listener receives the starting state. resolveBackground, reachable from the package through
 * backgroundFor, turns a ValidationEvent into a background colour. Static factories build fields
 * over CharSetDocument or DigitDocument, and getIntValue and setIntValue treat Integer.MAX_VALUE
 * as no value.
 */
package obtator.trader.common.document;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.Callback;
import obtator.jtscomponents.plaf.LauncherTextFieldUI;
import obtator.jtscomponents.plaf.ValidatedField;
import jutils.DecimalFormatter;
import obtator.jutils.Log2;
import obtator.trader.common.ComponentUtils;

public class LauncherTextField extends WatermarkTextField implements ValidatedField {
  private static final Logger logger = LogManager.getLogger(LauncherTextField.class);

  private boolean valid;
  private Callback callback;
  private final ValidationListener documentListener;

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  @Override
  public boolean getValid() {
    return valid;
  }

  /**
   * Columns default to the document's length limit, so a limit of 0 also gives 0 columns.
   */
  public LauncherTextField(FilteredDocument document) {
    this(document, document.getMaxLength());
  }

  public LauncherTextField(FilteredDocument document, int columns) {
    this(document, columns, null);
  }

  public LauncherTextField(FilteredDocument document, int columns, String watermark) {
    super(watermark);

    valid = false;
    callback = null;

    documentListener = new DocumentValidationListener(this);

    setDocument(document);
    setColumns(columns);
    document.addValidationListener(documentListener);
    // The listener must be registered before this call: force makes the document fire a
    // ValidationEvent, so the new listener hears the initial state at once.
    document.validate(true);

    // The launcher look is applied only when the ini override is on and a watermark was given.
    if (JtsIniFile.isOverrideEnabled()) {
      if (watermark != null) {
        applyLauncherStyle();
        setOpaque(false);
      }
    }
  }

  public void applyLauncherStyle() {
    setUI(new LauncherTextFieldUI());
    setBorder(null);
    setForeground(UIManager.getColor("ModernTextField.foreground"));
    setCaretColor(UIManager.getColor("ModernTextFieldCursor.foreground"));
  }

  public static LauncherTextField createAsciiField(int maxLength, boolean strict) {
    return new LauncherTextField(new CharSetDocument(maxLength, strict));
  }

  public static LauncherTextField createAsciiField(int maxLength, int columns, boolean strict) {
    return createAsciiFieldWithColumns(maxLength, columns, strict);
  }

  public static LauncherTextField createDigitField(int maxLength, boolean strict) {
    LauncherTextField textField = new LauncherTextField(new DigitDocument(maxLength, strict));

    textField.setWatermark((String) null);

    return textField;
  }

  public int getIntValue() {
    int value = Integer.MAX_VALUE;
    String text = getText();
    boolean blank = Log2.isBlank(text);

    if (blank) {
      return Integer.MAX_VALUE;
    }

    try {
      Number number = DecimalFormatter.integerFormat().parse(text);
      // Comparing the long and int forms rejects numbers outside the int range: a parsed
      // 3000000000 has a different int cast, so the result stays Integer.MAX_VALUE.
      if (number.longValue() == number.intValue()) {
        value = number.intValue();
      }
    } catch (ParseException err) {
      // A parse failure is logged and also yields Integer.MAX_VALUE.
      logger.error("Error - " + err);
    }

    return value;
  }

  public void setIntValue(int value) {
    String string = null;

    // Integer.MAX_VALUE stands for "no value" and clears the field
    if (value != Integer.MAX_VALUE) {
      string = String.valueOf(value);
    }

    super.setText(string);
  }

  public static LauncherTextField createNamedAsciiField(int maxLength, int columns, boolean strict, String watermark) {
    return new LauncherTextField(new CharSetDocument(maxLength, strict), columns, watermark);
  }

  public static LauncherTextField createAsciiFieldWithColumns(int maxLength, int columns, boolean strict) {
    return new LauncherTextField(new CharSetDocument(maxLength, strict), columns, null);
  }

  public static LauncherTextField createDefaultField() {
    // Limit 0 gives a field with no length cap, no strict mode and no excluded characters.
    return new LauncherTextField(new CharSetDocument(0, false));
  }

  private Color resolveBackground(ValidationEvent event) {
    boolean valid = event.isValidated();
    String key;

    // A failed validation always gives the error background, whatever the style settings.
    if (!valid) {
      return ComponentUtils.ERROR_BACKGROUND;
    }
    boolean enabled = JtsIniFile.isOverrideEnabled();

    if (!enabled) {
      key = "TextField.background";
    } else {
      // With the override on, a field with a watermark uses the login input colour; every other
      // case falls back to TextField.background.
      key = watermark;
      if (key != null) {
        return UIManager.getColor("LoginInput.background");
      }
      key = "TextField.background";
    }

    return UIManager.getColor(key);
  }

  @Override
  public void refresh() {
    if (callback == null) {
      return;
    }

    callback.invoke();
  }

  static Color backgroundFor(LauncherTextField field, ValidationEvent event) {
    return field.resolveBackground(event);
  }
}
