/*
 * Paper and live selector on ToggleButtonPanel where the first button means paper and the second
 * live, with unselected text and button background taken from theme colours.
 */
package obtator.jclient;

import java.awt.Color;

import javax.swing.UIManager;

import obtator.jtscomponents.ToggleButtonPanel;

class TradingModeLabel extends ToggleButtonPanel {
    final ClientSession2 owner;
    TradingModeLabel(final ClientSession2 owner, final String paperText, final String liveText) {
        super(paperText, liveText);
        this.owner = owner;
    }

    @Override
    protected Color getUnselectedForeground() {
        return UIManager.getColor("ModerngrayText.foreground03");
    }

    @Override
    protected Color getButtonBackground() {
        return UIManager.getColor("ModernLoginTradingMode.foreground");
    }

    /** Selects paper (first button) or live (second button). */
    void setPaperMode(final boolean paper) {
        // Paper goes through selectByText on the first button's caption, while live selects the
        // second button directly and then recolours.
        if (paper) {
            selectByText(getFirstButton().getText());
        } else {
            getSecondButton().setSelected(true);
            updateColors(true);
        }
    }

    /**
     * Paper mode is read straight from the first button's state.
     */
    boolean isPaperMode() {
        return getFirstButton().isSelected();
    }

    /** Re-reads the theme colours for the current selection. */
    void updateTheme() {
        updateColors(isSecondSelected());
        repaint();
    }
}
