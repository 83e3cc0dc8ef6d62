/*
 * Marks a text field when a filtered document reports truncated input. With the input-method flag
 * off and the override setting on, it changes the icons and tooltips of labels stored as client
 * properties on the field. Otherwise it paints the field background with the error colour and
 * later puts the earlier background back.
 */
package obtator.jutils.inputmethod;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import obtator.LauncherFontUpdater;
import obtator.i18n.I18n;
import obtator.jsetting.JtsIniFile;
import obtator.trader.common.CommonImages;

class FieldHighlighter extends InputMethodBase {
  /**
   * Holds the background from before the first error paint, so a later clean state can restore it.
   * It stays null until then.
   */
  private Color savedBackground;
  /**
   * HighlighterFactory passes the same field here as the one being listened to.
   */
  final JTextField target;
  final HighlighterFactory owner;

  FieldHighlighter(final HighlighterFactory owner, final JTextField textField, final JTextField target) {
    super(textField);
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void apply(final boolean inputTruncated) {
    final boolean unicodeInputMode = isActive();
    boolean intl = JtsIniFile.isOverrideEnabled();
    if (!unicodeInputMode) {
      if (intl) {
        // Labels are looked up through the field's client properties under the shared keys. These
        // look-and-feel icons are put back when the input is clean.
        updateLabel(target, USER_NAME_FIELD_KEY, inputTruncated, (Icon) UIManager.get("ModernLoginusernameIcon")); //$NON-NLS-1$
        updateLabel(target, PASSWORD_FIELD_KEY, inputTruncated, (Icon) UIManager.get("ModernLoginpasswordIcon")); //$NON-NLS-1$
        return;
      }
      // Without the override, the truncation flag alone decides whether the background is saved
      // below.
      intl = inputTruncated;
    }
    if (intl && !unicodeInputMode && savedBackground == null) {
      savedBackground = target.getBackground();
    }

    // Example with the flag off: the first truncated call saves the current background and paints
    // errorColor. The next clean call finds the saved value and restores it. A field that was
    // never truncated gets normalColor.
    if (inputTruncated) {
      target.setBackground(errorColor);
    } else if (!unicodeInputMode && savedBackground == null) {
      target.setBackground(normalColor);
    } else {
      target.setBackground(savedBackground);
    }
  }

  /**
   * Update label appearance.
   */
  private void updateLabel(final JTextField field, final String key, final boolean inputTruncated, final Icon defaultIcon) {
    final boolean legacy = isInactive();
    final Object clientProperty = field.getClientProperty(key);
    // A field with no label under this key is left unchanged.
    if (legacy && null == clientProperty) {
      return;
    }
    final JLabel label = (JLabel) field.getClientProperty(key);
    // Truncated input gets a warning icon sized to the launcher font and a localized tooltip, then
    // returns before the reset below.
    if (legacy && inputTruncated) {
      label.setIcon(CommonImages.launcherWarningIcon.getIcon(LauncherFontUpdater.getFontSize()));
      label.setToolTipText(I18n.getString("Invalid_Character")); //$NON-NLS-1$
      if (legacy) {
        return;
      }
    }
    if (legacy) {
      label.setIcon(defaultIcon);
    }
    label.setToolTipText(null);
  }
}
