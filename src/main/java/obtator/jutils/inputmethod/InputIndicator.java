package obtator.jutils.inputmethod;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obtator.jutils.ColorCycler;

/**
 * Shows a warning beside a text field when its filtered input was truncated. It either switches
 * the cards of an IndicatorPanel-style CardLayout panel or toggles a plain label.
 */
public class InputIndicator extends InputMethodBase {
  private static final String NONE_KEY = "NONE"; //$NON-NLS-1$
  private static final String ANOTHER_KEY = "ANOTHER"; //$NON-NLS-1$
  private static final String INDICATOR_KEY = "INDICATOR"; //$NON-NLS-1$

  /**
   * Client property for tracking the visibility of the label.
   */
  private static final String ANOTHER_LABEL_VISIBLE_KEY = "ANOTHER_LABEL_VISIBLE"; //$NON-NLS-1$

  /**
   * These indices follow IndicatorPanel's add order: the wrapped label first, the warning label
   * second.
   */
  private static final int INDICATOR_INDEX = 1;
  private static final int ANOTHER_INDEX = 0;

  private static final int MAX_WIDTH = 200;
  private static final int GAP = 10;

  /**
   * Ten interpolated steps from the error colour to white, used for the flash on truncation.
   */
  private static final Color[] GRADIENT_COLORS = ColorCycler.interpolate(errorColor, normalColor, 10);

  private JLabel indicatorLabel;

  private JPanel cardPanel;

  public static JPanel wrap(final JLabel label, final boolean warnOnInput) {
    return new IndicatorPanel(label, warnOnInput);
  }

  public static JLabel createIndicator(final boolean warnOnInput) {
    return createIndicator(/*textField*/null, warnOnInput);
  }

  public static JLabel createIndicator(final JTextField textField, final boolean warnOnInput) {
    return new WarningLabel(textField, warnOnInput);
  }

  /**
   * Inside a card panel the wanted visibility is kept as a client property. This matters because
   * the warning card may be showing and must not be replaced. apply reads the property back when
   * the warning clears.
   */
  public static void setLabelVisible(final JLabel label, boolean visible) {
    final Container parent = label.getParent();
    final boolean unicodeSupportMissing = isInactive();
    if (!(parent instanceof JPanel)
        || unicodeSupportMissing && !(((JPanel) parent).getLayout() instanceof CardLayout)) {
      label.setVisible(visible);
      return;
    }
    final JPanel cardPanel = (JPanel) parent;
    final CardLayout cl = (CardLayout) cardPanel.getLayout();
    // Do not update the card if the indicator label is being shown.
    if (!cardPanel.getComponent(INDICATOR_INDEX).isVisible()) {
      cl.show(cardPanel, visible ? ANOTHER_KEY : NONE_KEY);
      label.putClientProperty(ANOTHER_LABEL_VISIBLE_KEY, visible);
      if (unicodeSupportMissing) {
        return;
      }
    }
    // Don't lose this setting. It may be needed later.
    label.putClientProperty(ANOTHER_LABEL_VISIBLE_KEY, visible);

    if (!unicodeSupportMissing) {
      label.setVisible(visible);
    }
  }

  public InputIndicator(final JTextField textField) {
    super(textField);
  }

  @Override
  public void apply(final boolean inputTruncated) {
    final boolean unicodeInputMode = isActive();
    if (inputTruncated) {
      // Each truncated change starts a fresh colour cycle on the field.
      new ColorCycler(getTextField(), GRADIENT_COLORS, MAX_WIDTH, GAP);
    }

    if (!unicodeInputMode) {
      // Look the indicator up lazily: first the client property of the text field,
      // then the component that follows the text field in its parent.
      if (!(cardPanel != null && cardPanel.isDisplayable())
          && !(indicatorLabel != null && indicatorLabel.isDisplayable())) {
        final JLabel lab = (JLabel) getTextField().getClientProperty(INDICATOR_KEY);
        if (lab != null) {
          indicatorLabel = lab;
        } else {
          final Container parent = getTextField().getParent();
          if (parent != null) {
            for (int i = 0; i < parent.getComponentCount(); i++) {
              final Component comp = parent.getComponent(i);
              // Only the component directly after the text field counts. Anything other than a
              // card panel or label there leaves both caches unset.
              if (comp == getTextField() && i + 1 < parent.getComponentCount()) {
                final Component next = parent.getComponent(i + 1);
                if (next instanceof JPanel && ((JPanel) next).getLayout() instanceof CardLayout) {
                  cardPanel = (JPanel) next;
                } else if (next instanceof JLabel) {
                  indicatorLabel = (JLabel) next;
                }
                break;
              }
            }
          }
        }
      }

      // A card panel switches cards instead of toggling the label.
      if (cardPanel != null) {
        final CardLayout cl = (CardLayout) cardPanel.getLayout();
        if (inputTruncated) {
          cl.show(cardPanel, INDICATOR_KEY);
          // The window is packed so the warning card gets room, but only for panels created with
          // warnOnInput.
          if (cardPanel instanceof IndicatorPanel && IndicatorPanel.readWarnOnInput((IndicatorPanel) cardPanel)) {
            final Window w = SwingUtilities.getWindowAncestor(getTextField());
            if (w != null) {
              w.pack();
            }
          }
        } else {
          final JLabel infoLabel = (JLabel) cardPanel.getComponent(ANOTHER_INDEX);
          final Boolean visible = (Boolean) infoLabel.getClientProperty(ANOTHER_LABEL_VISIBLE_KEY);
          // Back to the info card if the wrapped label is visible or was last set visible through
          // setLabelVisible; otherwise the empty card.
          cl.show(cardPanel, infoLabel.isVisible() || Boolean.TRUE.equals(visible) ? ANOTHER_KEY : NONE_KEY);
        }
        return;
      }

      if (indicatorLabel == null) {
        return;
      }
    }

    indicatorLabel.setVisible(inputTruncated);
    if (inputTruncated && (unicodeInputMode
        || indicatorLabel instanceof WarningLabel && WarningLabel.readWarnOnInput((WarningLabel) indicatorLabel))) {
      final Window w = SwingUtilities.getWindowAncestor(getTextField());
      if (unicodeInputMode || w != null) {
        w.pack();
      }
    }
  }
}
