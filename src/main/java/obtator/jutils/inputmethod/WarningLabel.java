/*
 * Warning label with an icon, localized text and a tooltip, hidden at first, which registers
 * itself on the given field under the "INDICATOR" client property. isWidthIgnored reports whether
 * its width is ignored. With the input-method flag on, that follows warnOnInput alone; with it
 * off, it holds only while warnOnInput is set and the label is hidden.
 */
package obtator.jutils.inputmethod;

import javax.swing.JLabel;
import javax.swing.JTextField;

import obtator.i18n.I18n;
import obtator.jtscomponents.PrefWidthComponent;
import obtator.trader.common.CommonImages;

class WarningLabel extends JLabel implements PrefWidthComponent {

  private final boolean warnOnInput;

  WarningLabel(final JTextField textField, final boolean warnOnInput) {
    super(I18n.getString("Input_Method_Warning")); //$NON-NLS-1$
    this.warnOnInput = warnOnInput;
    setIcon(CommonImages.warningIcon.getIcon());
    setVisible(false);
    final boolean legacy = InputMethodBase.isInactive();
    setToolTipText(I18n.getString("Input_Method_Warning_Tooltip")); //$NON-NLS-1$
    if (!legacy || textField != null)
      textField.putClientProperty("INDICATOR", this); //$NON-NLS-1$
  }

  @Override
  public boolean isWidthIgnored() {
    final boolean unicodeInputMode = InputMethodBase.isActive();
    return unicodeInputMode ? warnOnInput : (warnOnInput && !isVisible());
  }

  static boolean readWarnOnInput(final WarningLabel label) {
    return label.warnOnInput;
  }
}
