/*
 * Card-layout panel holding a caller's label, an input indicator and an empty label, in that
 * order. With the input-method flag off, it shows the empty last card and installs a
 * CompositePanelUI when warnOnInput is set.
 */
package obtator.jutils.inputmethod;

import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class IndicatorPanel extends JPanel {

  private final boolean warnOnInput;

  IndicatorPanel(final JLabel comp, final boolean warnOnInput) {
    super(new CardLayout());
    final boolean legacy = InputMethodBase.isInactive();
    setOpaque(false);
    this.warnOnInput = warnOnInput;
    add("ANOTHER", comp); //$NON-NLS-1$
    add("INDICATOR", InputIndicator.createIndicator(warnOnInput)); //$NON-NLS-1$
    final JLabel noneLabel = new JLabel();
    add("NONE", noneLabel); //$NON-NLS-1$
    if (legacy) {
      if (warnOnInput) {
        setUI(new CompositePanelUI(this));
      }
      ((CardLayout) getLayout()).last(this);
    }
  }

  static boolean readWarnOnInput(final IndicatorPanel panel) {
    return panel.warnOnInput;
  }
}
